/*
 * Collects the entity type, a WHERE clause of quoted column names with "?" placeholders, and the
 * matching string arguments that DbUtils.findFirst passes to rawQuery.
 */
package com.talnovel.dgx.utils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查询条件：Selector.from(LockPwd.class).where("userId", "=", userId)。
 * 多次 where 以 AND 连接；值作为 SQL 参数传入，不拼进语句。
 */
public class Selector {

    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        // Operators are trimmed and upper-cased before the allow-list check, so " like " passes as
        // LIKE, and anything else, null included, throws.
        String operator = op == null ? "" : op.trim().toUpperCase();
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        where.append(where.length() == 0 ? " WHERE \"" : " AND \"").append(columnName).append("\" ").append(operator).append(" ?");
        // Example: where("age", ">", 18) after a first condition adds ' AND "age" > ?' and the
        // argument "18"; a null value is kept as null.
        args.add(value == null ? null : String.valueOf(value));
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** " WHERE ..." 或空串 */
    public String getWhere() {
        return where.toString();
    }

    public List<String> getArgs() {
        // The live list is returned, not a copy.
        return args;
    }
}
