/*
 * Base for Gson-mapped entities that carry an optional UUID and turn themselves into a business
 * object of type BO. The static helpers convert in both directions: toBusinessObjects calls each
 * entity's toBusinessObject, while fromBusinessObject and fromBusinessObjects build entities by
 * reflection from a constructor that takes the business object, optionally followed by a parent
 * UUID. Reflection failures are logged under TAG_BASE and become null results rather than
 * exceptions.
 */
package com.garlero.dualdegrees.data.json.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.garlero.dualdegrees.domain.business_object.BusinessObjectBase;
import com.garlero.utils.logging.RSLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public abstract class EntityJsonBase<BO extends BusinessObjectBase>
{
    /**
     * Tag for the static helpers' logging; the static block that follows registers VERBOSE as its
     * RSLog level once, when the class loads.
     */
    public static final String TAG_BASE = EntityJsonBase.class.getSimpleName();
    static { RSLog.LOG_LEVELS.put( TAG_BASE, Log.VERBOSE ); }

    protected EntityJsonBase( UUID _uuid )
    {
        // The no-argument subclass constructors pass null here, and Gson replaces it only when the
        // JSON has a "uuid" key.
        uuid = _uuid;
    }

    // vars
    @SerializedName( "uuid" )
    public UUID uuid = null;

    // methods
    public UUID getId()
    {
        return uuid;
    }

    public void setId( UUID _uuid )
    {
        uuid = _uuid;
    }

    public abstract BO toBusinessObject();

    // "static-context" helper methods
    public static < BO extends BusinessObjectBase, E extends EntityJsonBase >List< BO > toBusinessObjects( Collection< E > inList )
    {
        List< BO > outList = null;

        // A null collection gives an empty list rather than null; otherwise the output keeps the
        // input's order and size. The cast to BO is unchecked, so a mismatched BO type shows up
        // only where the caller uses the elements.
        if ( null == inList )
        {
            outList = new ArrayList<>( 0 );
        }
        else
        {
            outList = new ArrayList<>( inList.size() );
            for ( E entity : inList )
            {
                outList.add( (BO) entity.toBusinessObject() );
            }
        }

        return outList;
    }

    public static < E extends EntityJsonBase, BO extends BusinessObjectBase >E fromBusinessObject(
                            Class< E > modelClazz, BO businessObjectBase )
    {
        try
        {
            // getConstructor finds only a public constructor whose single parameter is exactly the
            // business object's runtime class, so a constructor declared for a supertype does not
            // match; a null business object throws NullPointerException from getClass(), which
            // none of these catches handle.
            return modelClazz.getConstructor( businessObjectBase.getClass() ).newInstance( businessObjectBase );
        }
        catch ( NoSuchMethodException nsme )
        {
            RSLog.e( TAG_BASE, nsme.toString(), nsme );
            // ignore and return null
        }
        catch ( IllegalAccessException iae )
        {
            RSLog.e( TAG_BASE, iae.toString(), iae );
            // ignore and return null
        }
        catch ( InstantiationException ie )
        {
            RSLog.e( TAG_BASE, ie.toString(), ie );
            // ignore and return null
        }
        catch ( InvocationTargetException ite )
        {
            RSLog.e( TAG_BASE, ite.toString(), ite );
            // ignore and return null
        }

        return null;
    }

    public static < E extends EntityJsonBase, BO extends BusinessObjectBase >E fromBusinessObject(
                            Class< E > modelClazz, BO businessObjectBase, UUID parentUuid )
    {
        try
        {
            // Same lookup as the one-argument form, but the public constructor must take the
            // business object's exact runtime class followed by UUID.
            return modelClazz.getConstructor( businessObjectBase.getClass(), UUID.class ).newInstance(
                                                                    businessObjectBase, parentUuid );
        }
        catch ( NoSuchMethodException nsme )
        {
            RSLog.e( TAG_BASE, nsme.toString(), nsme );
            // ignore and return null
        }
        catch ( IllegalAccessException iae )
        {
            RSLog.e( TAG_BASE, iae.toString(), iae );
            // ignore and return null
        }
        catch ( InstantiationException ie )
        {
            RSLog.e( TAG_BASE, ie.toString(), ie );
            // ignore and return null
        }
        catch ( InvocationTargetException ite )
        {
            RSLog.e( TAG_BASE, ite.toString(), ite );
            // ignore and return null
        }

        return null;
    }

    public static < E extends EntityJsonBase, BO extends BusinessObjectBase >List< E > fromBusinessObjects(
            Class< E > clazz, Collection< BO > inList )
    {
        // Unlike toBusinessObjects, a null collection throws here at size(); a failed reflective
        // construction adds null, so the output size always equals the input size.
        List< E > outList = new ArrayList<>( inList.size() );
        for ( BO bo : inList )
        {
            outList.add( fromBusinessObject( clazz, bo ) );
        }

        return outList;
    }

    public static < E extends EntityJsonBase, BO extends BusinessObjectBase >List< E > fromBusinessObjects(
            Class< E > clazz, Collection< BO > inList, UUID parentUuid )
    {
        // Passes the same parentUuid to each element's constructor.
        List< E > outList = new ArrayList<>( inList.size() );
        for ( BO bo : inList )
        {
            outList.add( fromBusinessObject( clazz, bo, parentUuid ) );
        }

        return outList;
    }
}
