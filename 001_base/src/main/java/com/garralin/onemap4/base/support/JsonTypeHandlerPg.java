/*
 * Converts between Java values and PostgreSQL json columns for MyBatis: writes wrap JSON text in a
 * PGobject typed json, and the three read variants share one parse that turns the column text back
 * into fastjson structures. BaseTypeHandler deals with null parameters itself, so
 * setNonNullParameter only ever receives a value.
 */
package com.garralin.onemap4.base.support;

import com.alibaba.fastjson.JSON;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;
import org.postgresql.util.PGobject;

/**
 * @Description PostgreSQL json 字段类型处理
 * @ClassName JsonTypeHandlerPg
 */
@MappedTypes(Object.class)
@MappedJdbcTypes(JdbcType.OTHER)
public class JsonTypeHandlerPg extends BaseTypeHandler<Object> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, Object parameter, JdbcType jdbcType) throws SQLException {
        PGobject json = new PGobject();
        // PostgreSQL does not accept a plain text parameter for a json column, so the value is
        // sent as an object of type json.
        json.setType("json");
        // A String is taken to already hold JSON text and goes in unchanged; any other object is
        // serialized, e.g. a map with key a and value 1 becomes {"a":1}.
        json.setValue(parameter instanceof String ? (String) parameter : JSON.toJSONString(parameter));
        ps.setObject(i, json);
    }

    @Override
    public Object getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public Object getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public Object getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    private Object parse(String value) {
        // SQL NULL reads as null; otherwise the result is a JSONObject for an object, a JSONArray
        // for an array or a plain value for a scalar.
        return value == null ? null : JSON.parse(value);
    }
}
