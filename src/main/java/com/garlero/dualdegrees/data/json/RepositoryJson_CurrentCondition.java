/*
 * Fetches the current weather for a latitude and longitude with a Retrofit GET on "/weather", then
 * turns the Gson-parsed entity into a CurrentCondition. The constructor builds the endpoint proxy
 * once from the RestAdapter that the base class sets up, so the base constructor must run first.
 * Only get(lat, lon) is supported; every id-based repository operation throws
 * UnsupportedOperationException.
 */
package com.garlero.dualdegrees.data.json;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.data.json.entity.EntityJsonCurrentCondition;
import com.garlero.dualdegrees.data.json.entity.Repository_Json_Base;
import com.garlero.dualdegrees.domain.business_object.CurrentCondition;
import com.garlero.dualdegrees.domain.interfaces.Repository_CurrentCondition;
import com.garlero.dualdegrees.presentation.Config;

import java.util.List;
import java.util.UUID;

import retrofit.http.GET;
import retrofit.http.Query;

public class RepositoryJson_CurrentCondition extends Repository_Json_Base<CurrentCondition> implements Repository_CurrentCondition
{
    public interface CurrentConditionEndpoint
    {
        /**
         * Synchronous Retrofit 1 method: it blocks the calling thread, adds APPID, units, lat and
         * lon as query parameters to the base URL plus "/weather", and has Gson fill the entity
         * from the reply body.
         */
        @GET( "/weather" ) EntityJsonCurrentCondition get( @Query( "APPID" ) String apiKey,
                                                           @Query( "units" ) String units,
                                                           @Query( "lat" ) String lat,
                                                           @Query( "lon" ) String lon );
    }
    public final String TAG = getClass().getSimpleName();

    public RepositoryJson_CurrentCondition()
    {
        super();

        // Runs after the field initializer below has set m_endpoint to null, so this assignment is
        // the value that stays.
        m_endpoint = m_restAdapter.create( CurrentConditionEndpoint.class );
    }

    // vars
    private CurrentConditionEndpoint m_endpoint = null;

    @Override
    public CurrentCondition get(double lat, double lon)
    {
        // Coordinates are sent as Double.toString text, so 51.5 becomes "51.5" while a tiny value
        // such as 0.0001 becomes "1.0E-4".
        EntityJsonCurrentCondition entityJsonCurrentCondition = m_endpoint.get( "YOUR_API_KEY",
                                                                                Config.Keys.UNITS,
                                                                                Double.toString( lat ),
                                                                                Double.toString( lon ) );

        // A null entity gives a null result instead of an exception.
        return null != entityJsonCurrentCondition ? entityJsonCurrentCondition.toBusinessObject() : null;
    }

    @Override
    public CurrentCondition add( CurrentCondition bo )
    {
        throw new UnsupportedOperationException( "Server does not use ids." );
    }

    @Override
    public CurrentCondition get( long entityId )
    {
        throw new UnsupportedOperationException( "Server does not use ids." );
    }

    @Override
    public CurrentCondition get( @NonNull UUID boUuid )
    {
        throw new UnsupportedOperationException( "Server does not use ids." );
    }

    @Override
    public CurrentCondition update( CurrentCondition bo )
    {
        throw new UnsupportedOperationException( "Server does not use ids." );
    }

    @Override
    public boolean delete( CurrentCondition bo )
    {
        throw new UnsupportedOperationException( "Server does not use ids." );
    }

    @Override
    public List<CurrentCondition> listAll()
    {
        throw new UnsupportedOperationException( "Server does not use ids." );
    }
}
