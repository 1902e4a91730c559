/*
 * Checked exception that wraps a database or reflection failure as its cause.
 */
package com.talnovel.dgx.utils.db.exception;

/**
 * 数据库操作异常
 */
public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(Throwable cause) {
        super(cause);
    }
}
