/*
 * Base for JSON repositories: each instance builds one Retrofit RestAdapter with the client from
 * HttpClient.get(), a Gson converter and Config.Urls.BASE_URL. Subclasses create their endpoint
 * proxies from m_restAdapter in their own constructors.
 */
package com.garlero.dualdegrees.data.json.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garlero.dualdegrees.data.HttpClient;
import com.garlero.dualdegrees.domain.business_object.BusinessObjectBase;
import com.garlero.dualdegrees.domain.interfaces.Repository_Base;
import com.garlero.dualdegrees.presentation.Config;
import com.garlero.utils.logging.RSLog;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public abstract class Repository_Json_Base<B extends BusinessObjectBase>
                                                        implements Repository_Base<B>
{
    protected final RestAdapter m_restAdapter;

    protected Repository_Json_Base()
    {
        // request URLs carry the API key, so they are not logged
        m_restAdapter = new RestAdapter.Builder().setClient( HttpClient.get() )
                .setConverter( new GsonConverter( getGson() ) )
                .setEndpoint( Config.Urls.BASE_URL )
                .setLogLevel( RestAdapter.LogLevel.NONE )
                .setLog( new MyLog() ).build();
    }

    /**
     * Returns a new Gson with default settings on each call; the converter built from it parses
     * every reply this adapter receives.
     */
    protected static Gson getGson()
    {
        return new GsonBuilder().create();
    }

    // private Class
    private static class MyLog implements RestAdapter.Log
    {
        @Override
        public void log( String msg )
        {
            // Uses this nested class's toString() as the tag, so the tag reads "class " followed
            // by its binary name; with LogLevel.NONE Retrofit sends nothing here.
            RSLog.i( getClass().toString(), msg );
        }
    }
}
