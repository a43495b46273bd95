package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.Globals;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.LuaValue;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.LuaEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ScriptConfig;

/**
 *   <p>Provides a Lua virtual machine instance, with top-level script definitions called,
 *   render method evaluated, config received, everything that needs to be executed on a script.</p>
 *
 */
public class ScriptEnvironment implements Releasable {
    public final EntityManager entityManager;
    public final Globals globals;

    /**
     * Creates a {@link ScriptEnvironment} instance with provided {@link EntityManager} object and
     * script data text
     *
     * @param entityManager
     *     object initialized with configuration entities
     * @param string
     *     text data containing the Lua script
     *
     * @see EntityManager
     */
    public ScriptEnvironment(EntityManager entityManager, String string) {
        this.entityManager = entityManager;
        this.globals = JsePlatform.standardGlobals();
        // Registered before the script is loaded, so the script's top-level code can already look
        // up entities.
        this.globals.set("getEntityById", new GetEntityById());
        LuaValue script = this.globals.load(string);
        // Running the chunk defines the script's globals, so init is looked up only after this.
        script.call();

        LuaValue init = this.globals.get("init");
        // init is optional, and scripts without one skip this call.
        if (init.neq_b(LuaValue.NIL)) {
            init.call();
        }
    }

    /**
     * Calls the Lua script `render` function according to the Scripting API
     *
     * @param input
     *     int OpenGL texture reference
     *
     * @param time
     *     long variable representing the timestamp
     *
     * @return
     *     int OpenGL texture reference of the rendered texture
     */
    public int render(int input, long time) {
        // Set before each render call so the script reads this frame's input texture. It replaces
        // the previous frame's entry.
        this.entityManager.putEntity("InputTexture", input);
        LuaValue result = this.globals.get("render").call(LuaValue.valueOf(time));
        return result.toint();
    }

    /**
     * Sets provided configuration object into the "Config" entity in current entity manager
     *
     * @param config
     *     {@link ScriptConfig} object to initialize the configuration object with
     */
    public void configure(ScriptConfig config) {
        // Replaces any earlier "Config" entity without releasing it.
        this.entityManager.putEntity("Config", config);
    }

    /**
     * Releases all entities contained in script environment, according to {@link
     * EntityManager#release()} method
     */
    @Override
    public void release() {
        entityManager.release();
    }

    class GetEntityById extends LuaFunction {
        @Override
        public LuaValue call(LuaValue arg) {
            final String uid = arg.tojstring();
            final Object entity = entityManager.getEntityById(uid);
            LuaValue result;
            // LuaEntity objects build their own Lua value. Everything else, including the null
            // returned for an unknown uid, is passed to JavaToLuaConverter.
            if (entity instanceof LuaEntity) {
                result = ((LuaEntity) entity).createLuaValue();
            } else {
                result = CoerceJavaToLua.coerce(entity);
            }

            return result;
        }
    }
}
