package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import java.util.HashMap;
import java.util.Map;

/**
 *   <p>
 *   Handles scriptable entities registration and lookup.
 *   <p>
 *   Includes entity registration by unique key, and entity lookup. The "Entity" in this context is a
 *   class that provides a meaningful abstraction of some rendering cycle object, or a specific
 *   rendering task. Includes, but not limited to, textures, bitmaps, meshes, shaders, anything
 *   the user-provided script would want to interact with.
 *
 */
public class EntityManager implements Releasable {
    /**
     * Keys are unique. Putting under an existing uid replaces the old entity without releasing it.
     */
    public Map<String, Object> entities = new HashMap<>();

    /**
     * Looks for an entity with the given uid and returns its instance.
     *
     * @param uid the unique identifier of the entity
     *
     * @return
     *     an object associated with the given uid
     */
    public Object getEntityById(String uid) {
        return entities.get(uid);
    }

    /**
     * Looks for an entity with the given uid and returns its instance cast to the requested
     * class type. No type check is performed.
     *
     * @param uid
     *     the unique identifier of the entity
     *
     * @param cls
     *     the class representing instance class type
     *
     * @return
     *     the object matching the given uid, cast to the requested type
     */
    @SuppressWarnings({"unchecked", "unused"})
    public <T> T getEntityById(String uid, Class<T> cls) {
        // The cast is unchecked, so a wrong class shows up as ClassCastException where the caller
        // assigns the result, not here. A missing uid returns null.
        return (T) getEntityById(uid);
    }

    /**
     * Puts the provided entity instance into the internal map with the given key uid
     *
     * @param uid
     *     the unique identifier of the entity
     *
     * @param entity
     *     the object representing the entity instance
     */
    public void putEntity(String uid, Object entity) {
        entities.put(uid, entity);
    }

    /**
     * Only values implementing Releasable are released, and the rest are just dropped. An object
     * stored under two keys is released twice.
     */
    @Override
    public void release() {
        for (Object entity : entities.values()) {
            if (entity instanceof Releasable) {
                ((Releasable)entity).release();
            }
        }
        entities.clear();
    }
}
