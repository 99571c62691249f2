package com.bralevo;

public final class  Manifest {
    public  static final class permission {
        /**
         * Permission name for writing to the Baidu push info provider.
         */
        public static final String tongxun321 = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.dalvorix.tongxun321";
    }
}
