/*
 * Builds effects through EffectFactory from packages written into a temporary folder, and checks
 * which class each format yields and where it lands on the timeline. The options passed to the
 * factory select the effect: a built-in name such as the mask or transition constant, a folder
 * whose config.json declares a filter, a config.json with the scriptable tarball format, or a
 * package with only effect.json. An empty folder is rejected. The first test puts a filter, a mask
 * and a script on one image asset and binds a transition between two images; the second places a
 * JSON package on an effect lane and checks the timing of its inner pass.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.CombinedEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.GeneralEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SemiplaneMaskEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SimpleTransitionEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Effects made by EffectFactory (a filter package, a mask, a transition, a Lua package) put on
 * assets of a timeline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createdEffectsAreFoundOnTheirAssets() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HVEVideoLane main = HuaweiVideoEditor.create(app).getTimeLine().appendVideoLane();
        HVEImageAsset first = main.appendImageAsset(TestMedia.png(folder.getRoot(), "a.png", 64, 64, 0x3366CC));
        // The second picture exists only so that the transition below has two neighbouring assets
        // to join.
        main.appendImageAsset(TestMedia.png(folder.getRoot(), "b.png", 64, 64, 0x3366CC));

        File filterDir = folder.newFolder("warm");
        TestMedia.png(filterDir, "lut.png", 64, 64, 0x3366CC);
        // This config.json declares a filter that takes lut.png as its source at intensity 0.8,
        // and the factory wraps it as a CombinedEffect typed FILTER.
        write(new File(filterDir, "config.json"), "{\"type\":\"effect\",\"effect\":{\"type\":\"filter\","
            + "\"filter\":{\"source\":\"lut.png\",\"config\":{\"intensity\":0.8}}}}");
        HVEEffect filter = EffectFactory.create(new HVEEffect.Options("Warm", "filter-1", filterDir.getPath()));
        assertTrue(filter instanceof CombinedEffect);
        assertEquals(HVEEffect.HVEEffectType.FILTER, filter.getEffectType());

        // The mask is built by its name alone, with an empty id and an empty path.
        HVEEffect mask = EffectFactory.create(new HVEEffect.Options(EffectFactory.MASK_SEMIPLANEMASK, "", ""));
        assertTrue(mask instanceof SemiplaneMaskEffect);

        File luaDir = folder.newFolder("sparkle");
        write(new File(luaDir, "main.lua"), "function onFrame(t) end");
        // The "scriptable" tarball format with a scriptPath selects ScriptableEffect, and
        // effectType "normal" becomes NORMAL.
        write(new File(luaDir, "config.json"), "{\"version\":1,\"effectName\":\"sparkle\",\"effectType\":\"normal\","
            + "\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\",\"shaderPassConfigs\":[],"
            + "\"imageConfigs\":[],\"spriteSceneConfigs\":[]}");
        HVEEffect lua = EffectFactory.create(new HVEEffect.Options("Sparkle", "lua-1", luaDir.getPath()));
        assertTrue(lua instanceof ScriptableEffect);
        assertEquals(HVEEffect.HVEEffectType.NORMAL, lua.getEffectType());

        // The three effects have three different types, so none replaces another; they stay in the
        // order they were appended, which the index 2 check relies on.
        first.appendEffectUniqueOfType(filter, HVEEffect.HVEEffectType.FILTER);
        first.appendEffectUniqueOfType(mask, HVEEffect.HVEEffectType.MASK);
        first.appendEffectUniqueOfType(lua, HVEEffect.HVEEffectType.NORMAL);
        assertEquals(3, first.getEffects().size());
        assertSame(mask, first.getEffectsWithType(HVEEffect.HVEEffectType.MASK).get(0));
        assertSame(lua, first.getEffects().get(2));

        // A 2000 ms transition between two 3000 ms pictures is capped at 1500 ms and pulls the
        // second picture forward by that much.
        HVEEffect transition =
            main.bindTransitionEffect(new HVEEffect.Options(EffectFactory.EFFECT_TRANSITION, "t-1", ""), 0, 2000);
        assertTrue(transition instanceof SimpleTransitionEffect);
        assertSame(transition, main.getTransitionEffects().get(0));
        assertEquals(1500, transition.getDuration());
        // The second picture moves from 3000 to 3000 − 1500 = 1500 ms.
        assertEquals(1500, main.getAssetByIndex(1).getStartTime());
    }

    @Test
    public void jsonPackageIsPlacedOnAnEffectLane() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HVETimeLine timeLine = HuaweiVideoEditor.create(app).getTimeLine();
        timeLine.appendVideoLane().appendImageAsset(TestMedia.png(folder.getRoot(), "a.png", 64, 64, 0x3366CC));
        // An effect lane holds timed effects that are not attached to any one asset.
        HVEEffectLane lane = timeLine.appendEffectLane();

        // A JSON package: effect.json names its inner passes, each a folder with its own
        // effect.json and shaders; there is no config.json.
        File packageDir = folder.newFolder("shake");
        write(new File(packageDir, "effect.json"), "{\"effectName\":\"shake\",\"effectType\":\"normal\","
            + "\"loopDuration\":1.0,\"innerEffects\":[{\"type\":\"general\",\"path\":\"pass\","
            + "\"floatConfigs\":[{\"name\":\"amplitude\",\"value\":0.3}],\"startProgress\":0.0,"
            + "\"endProgress\":0.5}]}");
        File passDir = new File(packageDir, "pass");
        passDir.mkdirs();
        write(new File(passDir, "effect.json"), "{\"configurableUniforms\":[{\"type\":\"float\","
            + "\"name\":\"amplitude\",\"uniformName\":\"uAmplitude\",\"minValue\":0.0,\"maxValue\":1.0,"
            + "\"defaultValue\":0.1}]}");
        write(new File(passDir, "vertex.shader"), "void main() {}");
        write(new File(passDir, "fragment.shader"), "void main() {}");

        // The effect is placed at 1000 ms for 2000 ms on the lane.
        HVEEffect effect = lane.appendEffect(new HVEEffect.Options("Shake", "fx-1", packageDir.getPath()), 1000, 2000);
        assertTrue(effect instanceof CombinedEffect);
        assertSame(effect, lane.getEffect(0));
        // innerEffects is read directly; index 0 is the package's only pass.
        GeneralEffect pass = (GeneralEffect) ((CombinedEffect) effect).innerEffects.get(0);
        // The package's floatConfigs value of 0.3 overrides the pass's defaultValue of 0.1.
        assertEquals(0.3f, pass.getFloatVal("amplitude"), 0.0001f);
        // The pass takes the first half of each 1000 ms loop.
        assertEquals(1000, pass.getStartTime());
        // The end is the lane start of 1000 plus endProgress 0.5 × the 1.0 s loop, which gives
        // 1500 ms.
        assertEquals(1500, pass.getEndTime());

        // An empty folder is no effect package of any format.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
            () -> EffectFactory.create(new HVEEffect.Options("Empty", "fx-2", folder.newFolder("empty").getPath())));
        // A folder with neither config.json nor effect.json gets this exact message.
        assertEquals("Unrecognized effect format", error.getMessage());
    }

    /**
     * Writes the text as UTF-8 and replaces any file already there.
     */
    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
