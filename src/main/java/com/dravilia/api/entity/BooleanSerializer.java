/*
 * fastjson serializer that writes a Boolean as the bare character 1 or 0 instead of true or false.
 */
package com.dravilia.api.entity;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.lang.reflect.Type;

/**
 * 关于Boolean类型的Json序列化
 */
public class BooleanSerializer implements ObjectSerializer {

    @Override
    public void write(JSONSerializer serializer, Object obj, Object fieldName, Type fieldType, int features) {
        SerializeWriter out = serializer.getWriter();
        // The cast and unboxing need obj to be a non-null Boolean; anything else throws at this
        // line.
        if ((Boolean) obj) {
            out.write('1');
        } else {
            out.write('0');
        }
    }

}
