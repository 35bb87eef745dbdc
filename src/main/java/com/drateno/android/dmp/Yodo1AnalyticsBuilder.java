package com.drateno.android.dmp;

public class Yodo1AnalyticsBuilder {

    /**
     * The analytics plug-ins the factory looks for: each is the class
     * com.drateno.plugin.dmp.&lt;type in lower case&gt;.Yodo1AnalyticsFor&lt;type&gt;, present only
     * when its module is integrated.
     */
    public enum DMPType {
        Umeng
    }
}
