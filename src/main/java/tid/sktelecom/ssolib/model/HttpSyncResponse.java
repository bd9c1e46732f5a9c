/*
 * Carries a result code and a result string, and inherits JSON, query-string and shallow-clone
 * conversion from SSOBaseModel.
 */
package tid.sktelecom.ssolib.model;

public class HttpSyncResponse extends SSOBaseModel {
    private String mResultCode;

    private String mResult;


    public String getResultCode(){
        return this.mResultCode;
    }

    public void setResultCode(String pResultCode) {
        this.mResultCode = pResultCode;
    }

    public String getResult(){
        return this.mResult;
    }

    public void setResult(String pResult) {
        this.mResult = pResult;
    }

}
