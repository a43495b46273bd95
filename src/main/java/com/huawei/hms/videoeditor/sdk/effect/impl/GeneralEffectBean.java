/*
 * Holds the effect.json data that GeneralEffect reads: tunable numeric uniforms, named option sets
 * whose chosen option sets fixed uniform values, and image files bound as shader textures. All
 * fields are public, and list fields start empty so parsed or built instances can be appended to
 * directly. A static sample instance, mock, is built in the static initializer.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.ArrayList;

@KeepOriginal
public class GeneralEffectBean {
    /**
     * One adjustable uniform: type selects float or int handling in GeneralEffect, name is the key
     * for the effect's stored value, and uniformName is the variable in the shader.
     */
    @KeepOriginal
    public static class ConfigurableUniform {
        public String type;

        public String name;

        public String uniformName;

        public float minValue;

        public float maxValue;

        public float defaultValue;
    }

    /**
     * An image file named relative to the effect's textures directory; its position in the list
     * decides its texture unit.
     */
    @KeepOriginal
    public static class ExternalTexture {
        public String uniformName;
        public String fileName;

        public ExternalTexture() {
        }

        public ExternalTexture(String uniformName, String fileName) {
            this.uniformName = uniformName;
            this.fileName = fileName;
        }
    }

    /**
     * A named choice among options; GeneralEffect applies only the affected uniforms of the option
     * whose name matches the stored selection, which defaults to the first option.
     */
    @KeepOriginal
    public static class OptionSet {
        @KeepOriginal
        public static class Option {
            /**
             * A fixed float written to the named shader uniform whenever its option is the
             * selected one.
             */
            @KeepOriginal
            public static class AffectedUniform {
                public AffectedUniform() {
                }

                public AffectedUniform(String name, float value) {
                    this.name = name;
                    this.value = value;
                }

                public String name;
                public float value;
            }

            public String name;

            public ArrayList<AffectedUniform> affectedUniforms = new ArrayList<>();

            public Option() {
            }

            public Option(String name) {
                this.name = name;
            }

            /**
             * Appends to affectedUniforms, so a repeated name adds a second entry, and both
             * entries are written in order.
             */
            public void addAffectedUniform(String name, float value) {
                this.affectedUniforms.add(new AffectedUniform(name, value));
            }
        }

        public OptionSet() {
        }

        public OptionSet(String name) {
            this.name = name;
        }

        public String name;

        public ArrayList<Option> options = new ArrayList<>();
    }

    public ArrayList<ConfigurableUniform> configurableUniforms = new ArrayList<>();

    public ArrayList<OptionSet> optionSets = new ArrayList<>();

    public ArrayList<ExternalTexture> externalTextures = new ArrayList<>();

    /**
     * Sample bean with two option sets: "Direction" has four options that set u_dx and u_dy (for
     * example, "Bottom-Top" gives 0 and 1), and "Type" has two options that set u_progress_delta
     * to 0 or 1.
     */
    public static GeneralEffectBean mock;

    static {
        mock = new GeneralEffectBean();

        OptionSet optionSet1 = new OptionSet("Direction");

        optionSet1.options.add(new OptionSet.Option("Left-Right"));
        optionSet1.options.get(0).addAffectedUniform("u_dx", 1);
        optionSet1.options.get(0).addAffectedUniform("u_dy", 0);

        optionSet1.options.add(new OptionSet.Option("Right-Left"));
        optionSet1.options.get(1).addAffectedUniform("u_dx", -1);
        optionSet1.options.get(1).addAffectedUniform("u_dy", 0);

        optionSet1.options.add(new OptionSet.Option("Bottom-Top"));
        optionSet1.options.get(2).addAffectedUniform("u_dx", 0);
        optionSet1.options.get(2).addAffectedUniform("u_dy", 1);

        optionSet1.options.add(new OptionSet.Option("Top-Bottom"));
        optionSet1.options.get(3).addAffectedUniform("u_dx", 0);
        optionSet1.options.get(3).addAffectedUniform("u_dy", -1);

        mock.optionSets.add(optionSet1);

        OptionSet optionSet2 = new OptionSet("Type");

        optionSet2.options.add(new OptionSet.Option("Enter"));
        optionSet2.options.get(0).addAffectedUniform("u_progress_delta", 0f);

        optionSet2.options.add(new OptionSet.Option("Exit"));
        optionSet2.options.get(1).addAffectedUniform("u_progress_delta", 1);

        mock.optionSets.add(optionSet2);
    }
}
