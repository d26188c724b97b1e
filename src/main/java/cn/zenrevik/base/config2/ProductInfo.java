/*
 * Holds the application and vendor strings that BaseConfig sets at construction, writes into its
 * saved banner and replaces when a loaded banner carries them.
 */
package cn.zenrevik.base.config2;

public abstract class ProductInfo {

    public String application;
    public String vendor;

    public ProductInfo(String application, String vendor) {
        this.application = application;
        this.vendor = vendor;
    }

    public String getApplication() {
        return application;
    }

    public String getVendor() {
        return vendor;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

}
