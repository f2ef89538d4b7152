/*
 * Works out the app's brand once from its package name and maps it to brand-specific values: a
 * brand name, the fully qualified download service class name and a JSON config file name, plus
 * two feature switches. The singleton is created on the first getInstance call and reads
 * CarDvApplication.instance, which must already be set. Each static lookup compares the cached
 * type against types 1, 3 and 4 and otherwise falls back to a default.
 */
package com.teltelix.cardv.utils;

import com.teltelix.cardv.application.CarDvApplication;

public class BrandConfig {

    /**
     * detectBrand yields only 0, 1, 3 or 4, so value 2 never comes from this class.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_LENOVO = 1;
    public static int TYPE_GENERIC = 2;

    public static int TYPE_ZT = 3;
    public static int TYPE_CARCAM = 4;

    private int brandType;
    private static BrandConfig instance;

    private BrandConfig() {
        // The brand is fixed for the life of the process once detected.
        brandType = detectBrand();
    }

    public static BrandConfig getInstance() {
        if (instance == null) {
            instance = new BrandConfig();
        }
        return instance;
    }

    private int detectBrand() {
        // The package name must match exactly, case included; any other package keeps 0.
        int brand = TYPE_DEFAULT;// default brand
        String pckName = CarDvApplication.instance.getPackageName();
        if (pckName.equals("com.lx.cardv")) {
            brand = TYPE_LENOVO;
        } else if (pckName.equals("com.zt.carDV")) {
            brand = TYPE_ZT;
        } else if (pckName.equals("com.huichewang.carcam")) {
            brand = TYPE_CARCAM;
        }
        return brand;
    }

    public int getBrand() {
        return brandType;
    }

    public static String getBrandName() {
        // This is the fallback for 0 and any unmatched type. Example: brand 4 gives "carcam".
        String brandName = "teltelix";
        if (BrandConfig.getInstance().getBrand() == TYPE_LENOVO) {
            brandName = "lenovo_car";
        } else if (BrandConfig.getInstance().getBrand() == TYPE_ZT) {
            brandName = "zt_car";
        } else if (BrandConfig.getInstance().getBrand() == TYPE_CARCAM) {
            brandName = "carcam";
        }
        return brandName;
    }

    public static String getServiceClassName() {
        // Each branded class name sits under the same package name that detectBrand tests for that
        // brand.
        String serviceClassName = "com.teltelix.cardv.service.DownloadFileService";
        if (BrandConfig.getInstance().getBrand() == TYPE_LENOVO) {
            serviceClassName = "com.lx.cardv.service.DownloadFileService";
        } else if (BrandConfig.getInstance().getBrand() == TYPE_ZT) {
            serviceClassName = "com.zt.carDV.service.DownloadFileService";
        } else if (BrandConfig.getInstance().getBrand() == TYPE_CARCAM) {
            serviceClassName = "com.huichewang.carcam.service.DownloadFileService";
        }
        return serviceClassName;
    }

    public static String getConfigFileName() {
        // Types 0 and 2 use this default; the others each get their own file.
        String fileName = "actionimage.json";
        if (BrandConfig.getInstance().getBrand() == TYPE_LENOVO) {
            fileName = "lenovo_actionimag.json";
        } else if (BrandConfig.getInstance().getBrand() == TYPE_ZT) {
            fileName = "ztcar.json";
        } else if (BrandConfig.getInstance().getBrand() == TYPE_CARCAM) {
            fileName = "carcam.json";
        }
        return fileName;
    }

    public static boolean isLenovo() {
        return BrandConfig.getInstance().getBrand() == TYPE_LENOVO;
    }

    // Every brand but Lenovo shows the mall entry
    public static boolean isMallEnabled() {
        return !isLenovo();
    }

    // Without ad data every brand but Lenovo shows three default ads, Lenovo one
    public static boolean isMultiAdvert() {
        return !isLenovo();
    }

}
