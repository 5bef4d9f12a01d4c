/*
 * A holder for one listed app's name, address and image address; it has no constructor, so each
 * field stays null until its setter runs.
 */
package ir.lormeto.Changecolorphoto.splashexit.parser;

public class AppList {
    private String appName, appUrl, appImage;

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }
}
