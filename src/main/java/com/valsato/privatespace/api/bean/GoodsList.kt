/*
 * Holds a list of goods items and a list of payment channel strings, neither settable from
 * outside.
 */
package com.valsato.privatespace.api.bean

class GoodsList constructor() {
    var goods_item: List<GoodsItem> = arrayListOf()
        private set
    var pay_channel: List<String> = arrayListOf()
        private set
}
