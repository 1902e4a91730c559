/*
 * Type with no members, usable where a type is needed but no data is carried.
 */
package com.talnovel.dgx.bean.base;

public class EmptyBean {

}
