/*
 * The kinds of online section that getOnlineSectionType overrides return.
 */
package cn.zenrevik.unkeep.base.model.section;

public enum SectionType {
    SECTION, BANNER, LIST,SQUARE,MV_SQUARE,PAN_BANNER,PAN_TAG_SQUARE,PAN_SQUARE,MUSIC,MV;
}
