package com.garlero.dualdegrees.domain.business_object;

import java.util.UUID;

/**
 * Base of the domain objects: every instance carries a UUID that is never null.
 */
public abstract class BusinessObjectBase {

    private UUID m_uuid = null;

    protected BusinessObjectBase() {
        m_uuid = UUID.randomUUID();
    }

    /**
     * A null uuid is replaced with a random one, so getUuid() never returns null.
     */
    protected BusinessObjectBase(UUID uuid) {
        if (uuid == null) {
            m_uuid = UUID.randomUUID();
        } else {
            m_uuid = uuid;
        }
    }

    /**
     * Getter method of UUID
     *
     * @return UUID
     */
    public UUID getUuid() {
        return m_uuid;
    }

    /**
     * Validate business object to be valid.
     *
     * @return VALID if valid, otherwise an error code
     */
    abstract public int validate();
}
