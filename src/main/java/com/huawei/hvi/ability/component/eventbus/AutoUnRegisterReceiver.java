package com.huawei.hvi.ability.component.eventbus;

/**
 * 自动反注册接收器
 *
 */
public interface AutoUnRegisterReceiver {
    /**
     * 自动反注册的回调接口，在此方法中实现对反注册时间的判断,例如，activity处理ondestory的标记。
     * @return true 标记已经注销，不需要等待调用 {@link Subscriber#unregister()} 对象
     */
    boolean shouldUnRegister();
}
