/*
 * An empty class, so Gson parsing into it keeps no fields.
 */
package com.jiameng.data.bean;

public class FxData {
}
