/*
 * An online section subclass whose getOnlineSectionType always reports LIST. It adds no fields.
 */
package cn.zenrevik.unkeep.base.model.section;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

public class ListSection extends BaseOnlineSection {
    @Override
    public SectionType getOnlineSectionType() {
        return SectionType.LIST;
    }
}
