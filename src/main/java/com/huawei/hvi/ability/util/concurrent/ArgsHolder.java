package com.huawei.hvi.ability.util.concurrent;

/**
 * 参数组（数组）和角标的持有者
 *
 * @param <Params> 参数组类型
 */
public final class ArgsHolder<Params>
{
    public int index;

    public Params[] array;

    /**
     * 指定角标和参数组
     *
     * @param ind
     *            角标
     * @param params
     *            参数组
     * @param <Params>
     *            参数组类型
     * @return 参数持有者
     */
    public static <Params> ArgsHolder of(int ind, Params[] params) {
        // Stores the given array reference and index as is; the index is not checked against the
        // array length.
        ArgsHolder<Params> holder = new ArgsHolder<Params>();
        holder.array = params;
        holder.index = ind;
        return holder;
    }

    /**
     * 获取参数组
     *
     * @return params
     */
    public Params[] getArray() {
        return array;
    }

    /**
     * 获取索引
     *
     * @return index
     */
    public int getIndex() {
        return index;
    }
}
