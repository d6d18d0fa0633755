/*
 * Maps a model's instance fields to table columns and parcel data by reflection, so subclasses
 * only declare fields. fromDbCursor and getContentValues choose the read or write path by field
 * type. writeFields and readFields move every field through a Parcel. All four methods go through
 * columns, which collects the subclass's own non-static fields.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 表模型基类：子类的每个非静态字段即同名列，按字段类型读写 Cursor / ContentValues / Parcel
 */
public abstract class BaseModel {

    //列字段(声明顺序)
    private List<Field> columns() {
        List<Field> list = new ArrayList<>();
        for (Field f : getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                // setAccessible lets the private subclass fields be read and written.
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    //从当前游标行读取
    public void fromDbCursor(Cursor cursor) {
        try {
            for (Field f : columns()) {
                int i = cursor.getColumnIndex(f.getName());
                // A field with no matching column keeps its current value.
                if (i < 0) continue;
                Class<?> t = f.getType();
                // Primitive int, long, float and double fields use the typed getters; every other
                // field type is assigned getString.
                if (t == int.class) f.setInt(this, cursor.getInt(i));
                else if (t == long.class) f.setLong(this, cursor.getLong(i));
                else if (t == float.class) f.setFloat(this, cursor.getFloat(i));
                else if (t == double.class) f.setDouble(this, cursor.getDouble(i));
                else f.set(this, cursor.getString(i));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    //全部列的值
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns()) {
                String n = f.getName();
                Object v = f.get(this);
                // The boxed value from Field.get selects the put overload; anything else, null
                // included, is put as a String.
                if (v instanceof Integer) values.put(n, (Integer) v);
                else if (v instanceof Long) values.put(n, (Long) v);
                else if (v instanceof Float) values.put(n, (Float) v);
                else if (v instanceof Double) values.put(n, (Double) v);
                else values.put(n, (String) v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    protected void writeFields(Parcel dest) {
        try {
            // readFields consumes the values in the order they are written here, so both methods
            // depend on columns giving the same field order.
            for (Field f : columns()) dest.writeValue(f.get(this));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void readFields(Parcel in) {
        try {
            // readValue returns boxed values, which Field.set unboxes into primitive fields.
            for (Field f : columns()) f.set(this, in.readValue(null));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
