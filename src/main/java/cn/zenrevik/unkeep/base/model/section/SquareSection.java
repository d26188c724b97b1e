package cn.zenrevik.unkeep.base.model.section;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

public class SquareSection extends BaseOnlineSection {
    @Override
    public SectionType getOnlineSectionType() {
        return SectionType.SQUARE;
    }
}
