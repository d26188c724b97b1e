package cn.zenrevik.base.util;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.open.log.LogUtils;

public class StackTraceUtils
{
    public static String getCallerInfo()
    {
        StackTraceElement[] traceElements=Thread.currentThread().getStackTrace();
        if (traceElements==null)
        {
            return null;
        }

        for (StackTraceElement traceElement : traceElements)
        {
            if (!traceElement.isNativeMethod()
            		&&!traceElement.getClassName().equals(Thread.class.getName())
                    &&!traceElement.getClassName().equals(LogUtils.class.getName())
                    &&!traceElement.getClassName().equals(KuwoLog.class.getName())
                    &&!traceElement.getClassName().equals(StackTraceUtils.class.getName()))
            {
                return traceElement.getClassName()+"."
                        +traceElement.getMethodName()
                        +"[Line: "+traceElement.getLineNumber()
                        +"] ";
            }

        }

        return null;
    }
}
