package com.talnovel.dgx.utils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 查询条件：Selector.from(LockPwd.class).where("userId", "=", userId)。
 * 多次 where 以 AND 连接；值作为 SQL 参数传入，不拼进语句。
 */
public class Selector {

    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

    private final Class<?> entityType;
    private final List<Condition> conditions = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        String operator = op == null ? "" : op.trim().toUpperCase();
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        conditions.add(new Condition(columnName, operator, value));
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public List<Condition> getConditions() {
        return Collections.unmodifiableList(conditions);
    }

    /** 一个条件：列名、运算符、值 */
    public static class Condition {
        public final String columnName;
        public final String op;
        public final Object value;

        Condition(String columnName, String op, Object value) {
            this.columnName = columnName;
            this.op = op;
            this.value = value;
        }
    }
}
