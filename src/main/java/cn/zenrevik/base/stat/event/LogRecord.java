package cn.zenrevik.base.stat.event;

/**
 * 统计基本记录
 * 
 * 
 */
public abstract class LogRecord {
    /**
     * 描述日志每一项的含义
     * 
     * @return
     */
    public abstract String describe();
}
