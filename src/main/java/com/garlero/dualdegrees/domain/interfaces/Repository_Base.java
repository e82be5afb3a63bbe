/*
 * Declares generic storage operations for any BusinessObjectBase subtype: add, update, delete,
 * list all, and lookup by numeric id or UUID.
 */
package com.garlero.dualdegrees.domain.interfaces;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.business_object.BusinessObjectBase;

import java.util.List;
import java.util.UUID;

public interface Repository_Base<T extends BusinessObjectBase> {
    T add(T element);

    T get(long id);


    /**
     * The UUID lookup is marked non-null.
     */
    T get(@NonNull UUID uuid);

    T update(T element);

    boolean delete(T element);

    List<T> listAll();
}
