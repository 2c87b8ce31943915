package com.valsato.privatespace.api.bean

/**
 * One entry of GoodsList.goods_item; nothing reads its fields yet.
 */
class GoodsItem
