package com.huawei.hvi.ability.component.eventbus;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hvi.ability.util.SafeBundleUtils;
import com.huawei.hvi.ability.util.StringUtils;

import java.io.Serializable;

/**
 *
 * 替代Intent的事件消息.
 * <p>
 * EventMessage.java主要描述某个一个事件。
 * 一个事件主要描述了做什么（ action），包含要操作的数据（Extra）等类信息。
 */
public class EventMessage {
    /**
     * This is null after the no-argument constructor. A null action never matches in isMatch, and
     * BaseSubscriber drops such a message before it reaches a receiver.
     */
    public String action;

    /**
     * Starts as an empty bundle, so the put methods work after either constructor. putExtras may
     * later swap in another bundle, or null.
     */
    public Bundle bundle = new Bundle();

    /**
     * 表示消息： action是一个字符串，描述这个消息需要执行的动作，
     * <p>
     *     注意：此Action与 Intent.Action一致。
     * 1. 类名作为前缀
     * 2. '.' 号作为分隔符
     * 3. 以大写字母开头
     *
     * @param action 消息的 action
     */
    public EventMessage(String action) {
        this.action = action;
    }

    /**
     * 构造消息对象
     */
    public EventMessage() {

    }

    /**
     * @param action 消息所要匹配的 action
     * @return 返回检查 action 是否匹配此 EventMessage对象，如果 action 为空，则返回 false。
     */
    public boolean isMatch(String action) {
        // A null argument returns false even when this.action is also null, so two nulls never
        // count as a match.
        if (action == null) {
            return false;
        }
        return StringUtils.isEqual(this.action, action);
    }

    /**
     * @return 获取 action
     */
    public String getAction() {
        return action;
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        // Every typed getter reads the current bundle field. After putExtras they see the
        // replacement bundle, not extras put before it.
        return SafeBundleUtils.getBoolean(this.bundle, name, defaultValue);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public byte getByteExtra(String name, byte defaultValue) {
        return SafeBundleUtils.getByte(this.bundle, name, defaultValue);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public short getShortExtra(String name, short defaultValue) {
        return SafeBundleUtils.getShort(this.bundle, name, defaultValue);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public char getCharExtra(String name, char defaultValue) {
        return SafeBundleUtils.getChar(this.bundle, name, defaultValue);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public int getIntExtra(String name, int defaultValue) {
        return SafeBundleUtils.getInt(this.bundle, name, defaultValue);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public long getLongExtra(String name, long defaultValue) {
        return SafeBundleUtils.getLong(this.bundle, name, defaultValue);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public float getFloatExtra(String name, float defaultValue) {
        return SafeBundleUtils.getFloat(this.bundle, name, defaultValue);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public double getDoubleExtra(String name, double defaultValue) {
        return SafeBundleUtils.getDouble(this.bundle, name, defaultValue);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public String getStringExtra(String name) {
        // There is no default parameter here, so null is what is handed to SafeBundleUtils as the
        // default value.
        return SafeBundleUtils.getString(this.bundle, name, null);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public CharSequence getCharSequenceExtra(String name) {
        return SafeBundleUtils.getCharSequence(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public <T extends Parcelable> T getParcelableExtra(String name) {
        // The type T comes from the caller's assignment, and this method does not check it against
        // the stored value.
        return SafeBundleUtils.getParcelable(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public Parcelable[] getParcelableArrayExtra(String name) {
        return SafeBundleUtils.getParcelableArray(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public Serializable getSerializableExtra(String name) {
        return SafeBundleUtils.getSerializable(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public boolean[] getBooleanArrayExtra(String name) {
        return SafeBundleUtils.getBooleanArray(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public byte[] getByteArrayExtra(String name) {
        return SafeBundleUtils.getByteArray(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public short[] getShortArrayExtra(String name) {
        return SafeBundleUtils.getShortArray(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public char[] getCharArrayExtra(String name) {
        return SafeBundleUtils.getCharArray(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public int[] getIntArrayExtra(String name) {
        return SafeBundleUtils.getIntArray(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public long[] getLongArrayExtra(String name) {
        return SafeBundleUtils.getLongArray(this.bundle, name);
    }

    /**
     * getFloatArrayExtra
     *
     * @param name name
     * @return float[]
     */
    public float[] getFloatArrayExtra(String name) {
        return SafeBundleUtils.getFloatArray(this.bundle, name);
    }

    /**
     * getDoubleArrayExtra
     *
     * @param name name
     * @return double[]
     */
    public double[] getDoubleArrayExtra(String name) {
        return SafeBundleUtils.getDoubleArray(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public String[] getStringArrayExtra(String name) {
        return SafeBundleUtils.getStringArray(this.bundle, name);
    }

    /**
     * Get an extra with its name.
     *
     * @param name the name of extra
     * @return the value of the extra.
     */
    public CharSequence[] getCharSequenceArrayExtra(String name) {
        return SafeBundleUtils.getCharSequenceArray(this.bundle, name);
    }

    /**
     * getBundleExtra
     *
     * @param name name
     * @return Bundle
     */
    public Bundle getBundleExtra(String name) {
        return SafeBundleUtils.getBundle(this.bundle, name);
    }

    /**
     * Get all of extras.
     *
     * @return the bundle that contains all the extra.
     */
    public Bundle getExtras() {
        // Returns the live bundle, not a copy. Changes made through it alter this message.
        return this.bundle;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, boolean value) {
        // Each put writes into the current bundle and returns this for chaining. Putting a name
        // again replaces its earlier value, as Bundle does.
        this.bundle.putBoolean(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, byte value) {
        this.bundle.putByte(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, char value) {
        this.bundle.putChar(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, short value) {
        this.bundle.putShort(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, int value) {
        this.bundle.putInt(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, long value) {
        this.bundle.putLong(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, float value) {
        this.bundle.putFloat(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, double value) {
        this.bundle.putDouble(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, String value) {
        // A String argument picks this overload over CharSequence and Serializable because it is
        // the most specific. A bare null literal matches several unrelated overloads, so it does
        // not compile without a cast.
        this.bundle.putString(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, CharSequence value) {
        // A value whose static type is both CharSequence and Serializable, such as StringBuilder,
        // makes the call ambiguous between this overload and the Serializable one. Cast it to
        // choose.
        this.bundle.putCharSequence(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, Parcelable value) {
        this.bundle.putParcelable(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, Parcelable[] value) {
        this.bundle.putParcelableArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, Serializable value) {
        // A class that is both Parcelable and Serializable likewise needs a cast to pick between
        // this overload and the Parcelable one.
        this.bundle.putSerializable(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, boolean[] value) {
        this.bundle.putBooleanArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, byte[] value) {
        this.bundle.putByteArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, short[] value) {
        this.bundle.putShortArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, char[] value) {
        this.bundle.putCharArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, int[] value) {
        this.bundle.putIntArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, long[] value) {
        this.bundle.putLongArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, float[] value) {
        this.bundle.putFloatArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, double[] value) {
        this.bundle.putDoubleArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, String[] value) {
        this.bundle.putStringArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, CharSequence[] value) {
        this.bundle.putCharSequenceArray(name, value);
        return this;
    }

    /**
     * putExtra
     *
     * @param name name
     * @param value value
     * @return EventMessage
     */
    public EventMessage putExtra(String name, Bundle value) {
        // Bundle is more specific than Parcelable, so a Bundle argument lands here. It is nested
        // under the given name, unlike putExtras, which replaces the whole bundle.
        this.bundle.putBundle(name, value);
        return this;
    }

    /**
     * Replace the bundle of the message with the given one.
     *
     * @param bundle A bundle contains extras.
     * @return The event message object itself.
     */
    public EventMessage putExtras(Bundle bundle) {
        // Replaces the bundle instead of merging. Extras put earlier are dropped, and later puts
        // write into the caller's own bundle object. Passing null makes any later put throw
        // NullPointerException.
        this.bundle = bundle;
        return this;
    }

    /**
     * setAction
     *
     * @param action action
     * @return EventMessage
     */
    public EventMessage setAction(String action) {
        // Whether subscribers match depends on the action when the message is posted, so changing
        // it afterwards affects only later posts.
        this.action = action;
        return this;
    }

}
