/*
 * Fixes the item type to TYPE_CATEGORY_SONGLIST at construction and adds no fields.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 音乐分类(new_list)
 */
public class CategoryListInfo extends BaseQukuItemList {
    public CategoryListInfo() {
        super(TYPE_CATEGORY_SONGLIST);
    }
}
