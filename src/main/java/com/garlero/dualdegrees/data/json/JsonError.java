/*
 * Holds an error reply as Gson reads it: the "code" and "message" strings and a "fieldsU" string
 * list, of which only code and message have accessors.
 */
package com.garlero.dualdegrees.data.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonError
{
    public final String TAG = getClass().getSimpleName();

    /**
     * Both constructors are package-private; without a message every field stays null until Gson
     * or a setter fills it.
     */
    JsonError() { }
    JsonError(String message)
    {
        m_message = message;
    }

    // [GSON]
    @Expose
    @SerializedName( "code" )
    private String m_code;

    @Expose
    @SerializedName( "message" )
    private String m_message;

    @Expose
    @SerializedName( "fieldsU" )
    private List<String> m_fields;

    public String getCode()
    {
        return m_code;
    }
    public void setCode( String code )
    {
        m_code = code;
    }

    public String getMessage()
    {
        return m_message;
    }
    public void setMessage( String message )
    {
        m_message = message;
    }
}
