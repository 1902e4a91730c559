package com.talnovel.dgx.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.talnovel.dgx.utils.db.exception.DbException;
import com.talnovel.dgx.utils.db.sqlite.Selector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 本地数据库工具：按实体类的字段建表，保存、更新、删除和查询实体。
 * 表名为类的全名（'.' 换成 '_'），列名为字段名；static、transient 字段和不支持的类型不存。
 * 主键为名为 id 或 _id 的字段（整数时自增，保存后回写；字符串时按其值覆盖）；
 * 实体没有这样的字段时表里另有自增列 id，查出的对象保存时更新原来那一行。
 * 用法：DbUtils db = DbUtils.create(context); ... db.close();
 */
public class DbUtils {

    private static final String DB_NAME = "dgx.db";
    private static final int DB_VERSION = 1;
    private static final String DEFAULT_ID_COLUMN = "id";

    private static final Object LOCK = new Object();
    private static SQLiteOpenHelper sHelper;
    /** sHelper 所属的 Application */
    private static Context sContext;
    private static int sOpenCount;
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();
    /** 没有 id 字段的实体：查询或保存过的对象 -> 行号 */
    private static final Map<Object, Long> ROW_IDS = Collections.synchronizedMap(new WeakHashMap<Object, Long>());

    private final SQLiteDatabase db;
    private boolean closed;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        synchronized (LOCK) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // 每个 Application 一个数据库
            if (sHelper == null || sContext != appContext) {
                sContext = appContext;
                sOpenCount = 0;
                sHelper = new SQLiteOpenHelper(appContext, DB_NAME, null, DB_VERSION) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // 表在 createTableIfNotExist 时按实体创建
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            SQLiteDatabase database = sHelper.getWritableDatabase();
            sOpenCount++;
            return new DbUtils(database);
        }
    }

    /** 最后一个 DbUtils 关闭时关闭数据库 */
    public void close() {
        synchronized (LOCK) {
            if (closed) {
                return;
            }
            closed = true;
            sOpenCount--;
            if (sOpenCount <= 0 && sHelper != null) {
                sOpenCount = 0;
                sHelper.close();
            }
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo table = getTable(entityType);
        try {
            db.execSQL(table.createSql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** 已有对应记录时更新，否则插入 */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = getTable(entity.getClass());
        createTableIfNotExist(entity.getClass());
        if (table.idField != null && !table.autoIncrement) {
            replace(table, entity);
            return;
        }
        Long id = getRowId(table, entity);
        if (id != null && exists(table, id)) {
            update(table, entity, id);
        } else {
            insert(table, entity);
        }
    }

    /** 插入一条新记录 */
    public void save(Object entity) throws DbException {
        TableInfo table = getTable(entity.getClass());
        createTableIfNotExist(entity.getClass());
        insert(table, entity);
    }

    /** 更新已有记录 */
    public void update(Object entity) throws DbException {
        TableInfo table = getTable(entity.getClass());
        Object id = getKey(table, entity);
        if (id == null) {
            throw new DbException("no record for " + entity.getClass().getName());
        }
        update(table, entity, id);
    }

    /** 删除对应记录 */
    public void delete(Object entity) throws DbException {
        TableInfo table = getTable(entity.getClass());
        Object id = getKey(table, entity);
        if (id == null) {
            throw new DbException("no record for " + entity.getClass().getName());
        }
        if (!tableExists(table)) {
            return;
        }
        execute("DELETE FROM " + quote(table.name) + " WHERE " + quote(table.idColumn) + "=?", Collections.singletonList(id));
        ROW_IDS.remove(entity);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> list = query(selector, 1);
        return list.isEmpty() ? null : (T) list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector, -1);
    }

    private List<Object> query(Selector selector, int limit) throws DbException {
        TableInfo table = getTable(selector.getEntityType());
        List<Object> result = new ArrayList<>();
        if (!tableExists(table)) {
            return result;
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
        List<String> args = new ArrayList<>();
        List<Selector.Condition> conditions = selector.getConditions();
        for (int i = 0; i < conditions.size(); i++) {
            Selector.Condition condition = conditions.get(i);
            if (!table.hasColumn(condition.columnName)) {
                throw new DbException("no such column: " + condition.columnName);
            }
            sql.append(i == 0 ? " WHERE " : " AND ").append(quote(condition.columnName));
            if (condition.value == null) {
                if ("=".equals(condition.op)) {
                    sql.append(" IS NULL");
                } else if ("!=".equals(condition.op) || "<>".equals(condition.op)) {
                    sql.append(" IS NOT NULL");
                } else {
                    throw new DbException("null value for operator " + condition.op);
                }
            } else {
                sql.append(' ').append(condition.op).append(" ?");
                Object value = condition.value;
                args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
            }
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                result.add(table.read(cursor));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void insert(TableInfo table, Object entity) throws DbException {
        List<Object> values = table.values(entity);
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.name));
        List<String> names = new ArrayList<>();
        if (table.idField != null && !table.autoIncrement) {
            names.add(table.idColumn);
            values.add(0, table.get(table.idField, entity));
        }
        for (Field field : table.columns) {
            names.add(field.getName());
        }
        if (names.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            sql.append(" (").append(joinQuoted(names)).append(") VALUES (").append(placeholders(names.size())).append(')');
        }
        SQLiteStatement statement = null;
        try {
            statement = db.compileStatement(sql.toString());
            bindAll(statement, values);
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DbException("insert failed: " + table.name);
            }
            if (table.idField == null) {
                ROW_IDS.put(entity, rowId);
            } else if (table.autoIncrement) {
                table.setId(entity, rowId);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void replace(TableInfo table, Object entity) throws DbException {
        Object id = table.get(table.idField, entity);
        if (id == null || "".equals(id)) {
            throw new DbException("empty id: " + entity.getClass().getName());
        }
        List<Object> values = table.values(entity);
        values.add(0, id);
        List<String> names = new ArrayList<>();
        names.add(table.idColumn);
        for (Field field : table.columns) {
            names.add(field.getName());
        }
        execute("INSERT OR REPLACE INTO " + quote(table.name) + " (" + joinQuoted(names) + ") VALUES ("
                + placeholders(names.size()) + ")", values);
    }

    private void update(TableInfo table, Object entity, Object id) throws DbException {
        if (table.columns.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (Field field : table.columns) {
            names.add(quote(field.getName()) + "=?");
        }
        List<Object> values = table.values(entity);
        values.add(id);
        execute("UPDATE " + quote(table.name) + " SET " + join(names) + " WHERE " + quote(table.idColumn) + "=?", values);
    }

    private boolean exists(TableInfo table, Object id) throws DbException {
        return count("SELECT COUNT(*) FROM " + quote(table.name) + " WHERE " + quote(table.idColumn) + "=?", String.valueOf(id)) > 0;
    }

    private boolean tableExists(TableInfo table) throws DbException {
        return count("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", table.name) > 0;
    }

    private long count(String sql, String arg) throws DbException {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{arg});
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void execute(String sql, List<Object> values) throws DbException {
        SQLiteStatement statement = null;
        try {
            statement = db.compileStatement(sql);
            bindAll(statement, values);
            statement.executeUpdateDelete();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /** 整数主键：大于 0 才算已有记录；没有 id 字段时取查询或保存时记下的行号 */
    private static Long getRowId(TableInfo table, Object entity) throws DbException {
        if (table.idField == null) {
            return ROW_IDS.get(entity);
        }
        Object value = table.get(table.idField, entity);
        if (value == null) {
            return null;
        }
        long id = ((Number) value).longValue();
        return id > 0 ? id : null;
    }

    private static Object getKey(TableInfo table, Object entity) throws DbException {
        if (table.idField != null && !table.autoIncrement) {
            Object id = table.get(table.idField, entity);
            return "".equals(id) ? null : id;
        }
        return getRowId(table, entity);
    }

    private static void bindAll(SQLiteStatement statement, List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            int index = i + 1;
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof Boolean) {
                statement.bindLong(index, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(index, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                statement.bindBlob(index, (byte[]) value);
            } else {
                statement.bindString(index, value.toString());
            }
        }
    }

    private static TableInfo getTable(Class<?> entityType) throws DbException {
        synchronized (TABLES) {
            TableInfo table = TABLES.get(entityType);
            if (table == null) {
                table = new TableInfo(entityType);
                TABLES.put(entityType, table);
            }
            return table;
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String joinQuoted(List<String> names) {
        List<String> quoted = new ArrayList<>();
        for (String name : names) {
            quoted.add(quote(name));
        }
        return join(quoted);
    }

    private static String join(List<String> parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(part);
        }
        return builder.toString();
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    /**
     * 实体类与表的对应关系
     */
    private static class TableInfo {
        final Class<?> type;
        final String name;
        /** 名为 id 或 _id 的字段，没有时为 null */
        final Field idField;
        final String idColumn;
        final boolean autoIncrement;
        /** 主键以外的列 */
        final List<Field> columns = new ArrayList<>();
        final String createSql;

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            this.name = type.getName().replace('.', '_').replace('$', '_');
            Field id = null;
            List<String> seen = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null || seen.contains(field.getName())) {
                        continue;
                    }
                    seen.add(field.getName());
                    field.setAccessible(true);
                    if (id == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        id = field;
                    } else {
                        columns.add(field);
                    }
                }
            }
            if (id != null && !isInteger(id.getType()) && id.getType() != String.class) {
                throw new DbException("unsupported id type: " + id.getType().getName());
            }
            this.idField = id;
            this.idColumn = id != null ? id.getName() : DEFAULT_ID_COLUMN;
            this.autoIncrement = id == null || isInteger(id.getType());
            if (id == null && seen.contains(DEFAULT_ID_COLUMN)) {
                throw new DbException("column name clash: " + DEFAULT_ID_COLUMN);
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (")
                    .append(quote(idColumn))
                    .append(autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
            for (Field field : columns) {
                sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            }
            createSql = sql.append(')').toString();
        }

        boolean hasColumn(String column) {
            if (idColumn.equals(column)) {
                return true;
            }
            for (Field field : columns) {
                if (field.getName().equals(column)) {
                    return true;
                }
            }
            return false;
        }

        Object get(Field field, Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        /** 主键以外各列的值，顺序同 columns */
        List<Object> values(Object entity) throws DbException {
            List<Object> values = new ArrayList<>();
            for (Field field : columns) {
                values.add(get(field, entity));
            }
            return values;
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                Class<?> t = idField.getType();
                if (t == long.class || t == Long.class) {
                    idField.set(entity, rowId);
                } else if (t == int.class || t == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else if (t == short.class || t == Short.class) {
                    idField.set(entity, (short) rowId);
                } else {
                    idField.set(entity, (byte) rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        Object read(Cursor cursor) throws DbException {
            Object entity;
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (Exception e) {
                throw new DbException("cannot create " + type.getName(), e);
            }
            List<Field> fields = new ArrayList<>(columns);
            if (idField != null) {
                fields.add(idField);
            }
            try {
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    field.set(entity, readValue(cursor, index, field.getType()));
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            if (idField == null) {
                int index = cursor.getColumnIndex(DEFAULT_ID_COLUMN);
                if (index >= 0 && !cursor.isNull(index)) {
                    ROW_IDS.put(entity, cursor.getLong(index));
                }
            }
            return entity;
        }
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (isInteger(t) || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getBlob(index);
    }
}
