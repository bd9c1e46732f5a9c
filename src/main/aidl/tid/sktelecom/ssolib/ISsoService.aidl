// The SSO service that each SSO app gives the others (service.ReceiverService): its logins' tokens,
// read, given and deleted, and the device id, for apps that the SSO library lets in.
package tid.sktelecom.ssolib;

interface ISsoService {
    String[] ssoGetTokenInfoAll(String sdkVersion);
    String[] ssoGetTokenInfoAllFor3rdPartyApp(String sdkVersion, String encReqParam);
    String ssoSyncToken(int cmdCode, String jsonSyncData);
    String getVersion();
    boolean ssoRegPackage(String sdkVersion);
    String getDeviceId(String sdkVersion);
    boolean putDeviceId(String encDeviceId, String sdkVersion);
    String ssoGetTokenInfo(String username, String sdkVersion);
    boolean ssoPutTokenInfo(String tokenInfo, String sdkVersion);
    String[] ssoPutTokenInfoAll(in String[] tokenInfos, String sdkVersion);
    boolean ssoDeleteAccount(String account, String sdkVersion);
}
