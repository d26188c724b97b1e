/*
 * An online section subclass whose getOnlineSectionType always reports PAN_SQUARE. It adds no
 * fields.
 */
package cn.zenrevik.unkeep.base.model.section;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

public class PanSquareSection extends BaseOnlineSection {
    @Override
    public SectionType getOnlineSectionType() {
        return SectionType.PAN_SQUARE;
    }
}
