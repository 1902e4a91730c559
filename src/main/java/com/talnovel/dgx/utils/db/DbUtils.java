/*
 * A reference-counted SQLiteOpenHelper shared per application backs every DbUtils: create opens
 * the writable database and counts it, and close releases it and closes the helper when the count
 * reaches zero. Each save or query first creates the entity's table if absent, then maps fields to
 * columns by reflection through the list from fields(). Only create and close are guarded by LOCK.
 */
package com.talnovel.dgx.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.talnovel.dgx.utils.db.exception.DbException;
import com.talnovel.dgx.utils.db.sqlite.Selector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库工具：按实体类的字段建表，保存和查询实体。
 * 表名为类的全名（'.' 换成 '_'），列名为字段名；存 String、int、boolean 字段，static 字段不存。
 * 主键为 int 字段 id：为 0 时插入新行（自增，保存后回写），否则覆盖该行。
 * 用法：DbUtils db = DbUtils.create(context); ... db.close();
 */
public class DbUtils {

    private static final String DB_NAME = "dgx.db";
    private static final int DB_VERSION = 1;
    private static final String ID = "id";

    private static final Object LOCK = new Object();
    private static SQLiteOpenHelper sHelper;
    /** sHelper 所属的 Application */
    private static Context sContext;
    private static int sOpenCount;

    private final SQLiteDatabase db;
    private boolean closed;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        synchronized (LOCK) {
            // A context without an application context is used as given.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // 每个 Application 一个数据库
            if (sHelper == null || sContext != appContext) {
                // A new helper starts with a count of 0, since it has no open users yet.
                sContext = appContext;
                sOpenCount = 0;
                // With version 1 and an empty onUpgrade, no schema migration runs.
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
            // Every DbUtils from the same helper gets the same open database; the count tracks how
            // many instances still use it.
            SQLiteDatabase database = sHelper.getWritableDatabase();
            sOpenCount++;
            return new DbUtils(database);
        }
    }

    /** 最后一个 DbUtils 关闭时关闭数据库 */
    public void close() {
        synchronized (LOCK) {
            // A second close on the same instance returns here, so the shared count drops once per
            // instance.
            if (closed) {
                return;
            }
            closed = true;
            sOpenCount--;
            if (sOpenCount <= 0 && sHelper != null) {
                // The count is floored at 0 so the next create starts from 1.
                sOpenCount = 0;
                sHelper.close();
            }
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        // Example: class a.b.User with int id, String name and boolean vip gives CREATE TABLE IF
        // NOT EXISTS "a_b_User" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT, "vip"
        // INTEGER).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(entityType))
                .append(" (\"" + ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(entityType)) {
            // The id column is declared once up front, so an id field is skipped here; an existing
            // table is left as it is.
            if (!ID.equals(field.getName())) {
                sql.append(", \"").append(field.getName()).append(field.getType() == String.class ? "\" TEXT" : "\" INTEGER");
            }
        }
        try {
            db.execSQL(sql.append(')').toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** id 为 0 时插入新记录，否则覆盖 id 那一行 */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        List<Field> fields = fields(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : fields) {
            // Column names and "?" marks come from the same field list, so placeholder i+1 belongs
            // to field i; fields id and name give ("id","name") VALUES (?,?).
            names.append(names.length() == 0 ? "\"" : ",\"").append(field.getName()).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        SQLiteStatement statement = null;
        try {
            statement = db.compileStatement("INSERT OR REPLACE INTO " + table(entity.getClass()) + " (" + names + ") VALUES (" + marks + ")");
            Field idField = null;
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Object value = field.get(entity);
                if (ID.equals(field.getName())) {
                    // idField is set before the check below so that the id value is recognised in
                    // the same iteration.
                    idField = field;
                }
                // An id of 0 is bound as NULL so SQLite assigns the next row id; a non-zero id
                // makes INSERT OR REPLACE overwrite the row with that key.
                if (value == null || field == idField && (Integer) value == 0) {
                    statement.bindNull(i + 1);
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0 to match the INTEGER column.
                    statement.bindLong(i + 1, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    statement.bindLong(i + 1, (Integer) value);
                } else {
                    statement.bindString(i + 1, (String) value);
                }
            }
            // executeInsert returns the row id; writing it back means an entity saved with id 0
            // now carries, say, 7, and its next save replaces row 7.
            idField.setInt(entity, (int) statement.executeInsert());
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /** 第一条符合 selector 的记录，没有时为 null */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        createTableIfNotExist(type);
        if (selector.getArgs().contains(null)) {
            return null; // 列 = NULL 不匹配任何行
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + table(type) + selector.getWhere() + " LIMIT 1", selector.getArgs().toArray(new String[0]));
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The entity type needs a no-argument constructor; failing to create the entity
            // surfaces as DbException.
            Object entity = type.getDeclaredConstructor().newInstance();
            for (Field field : fields(type)) {
                // A field without a matching column throws IllegalArgumentException, which is
                // wrapped in DbException below.
                int index = cursor.getColumnIndexOrThrow(field.getName());
                if (cursor.isNull(index)) {
                    // NULL columns leave the field at whatever the constructor set.
                    continue;
                }
                if (field.getType() == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(entity, cursor.getInt(index) != 0);
                } else {
                    field.setInt(entity, cursor.getInt(index));
                }
            }
            return (T) entity;
        } catch (SQLException | ReflectiveOperationException | IllegalArgumentException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String table(Class<?> entityType) {
        // Example: com.a.User becomes "com_a_User", quoted so it is read as one identifier.
        return "\"" + entityType.getName().replace('.', '_') + "\"";
    }

    /** 存入表的字段：static 以外的 String、int、boolean 字段 */
    private static List<Field> fields(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        // getDeclaredFields covers only the class itself, not its superclasses, and the list is
        // rebuilt on every call.
        for (Field field : entityType.getDeclaredFields()) {
            Class<?> t = field.getType();
            if (!Modifier.isStatic(field.getModifiers()) && (t == String.class || t == int.class || t == boolean.class)) {
                // setAccessible lets the save and query code read and write private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
