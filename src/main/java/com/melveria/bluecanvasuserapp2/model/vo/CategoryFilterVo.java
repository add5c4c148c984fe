/*
 * Pairs a product class code and its name with a selection flag. The code and name are fixed by
 * the constructor but can be replaced by setters, and the flag starts false.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

public class CategoryFilterVo {
    private boolean isChecked = false;
    private String productClassCode;
    private String productClassName;

    public CategoryFilterVo(String productClassCode, String productClassName) {
        this.productClassCode = productClassCode;
        this.productClassName = productClassName;
    }

    public String getProductClassCode() {
        return productClassCode;
    }

    public String getProductClassName() {
        return productClassName;
    }

    public void setProductClassCode(String productClassCode) {
        this.productClassCode = productClassCode;
    }

    public void setProductClassName(String productClassName) {
        this.productClassName = productClassName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The isChecked/setChecked pair follows the JavaBeans boolean pattern, so the bean property is
     * named checked, not isChecked.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
