package com.brinedor.buy;

/**
 * Purchase kinds an upgrade screen can be opened for.
 */
public enum BuyType {
    /**
     * 新增相册
     */
    MORE_ABLUMS,

    /**
     * 相册导出
     */
    MORE_EXPORT,

    /**
     * 更多滤镜
     */
    MORE_FILTER,

    /**
     * 全部
     */
    ALL
}
