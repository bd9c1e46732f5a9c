/*
 * Groups resource ids under short static names: three drawable ids written as numeric literals,
 * view ids copied from R.id at class initialization, and two nested classes that repeat the
 * pattern for more view ids. Every field is a non-final static int, so values are read at run time
 * rather than inlined, any code can reassign them, and they cannot serve as switch case labels.
 * The literal drawable ids are not read from R, so a change to the resource set is not reflected
 * in them.
 */
package com.weldano.tid;

// Drawable resource ids.
public abstract class ResourceIds {
    /**
     * Fixed literal rather than an R reference; it stays the same even when the generated resource
     * ids change.
     */
    public static int q_noti = 2131165479;
    public static int tid_app_launcher_background = 2131165494;
    public static int tid_noti = 2131165495;

    // View ids of the older screens' layouts (com.weldano.tid.R.id).
    public static int headerBack = R.id.headerBack;
    public static int headerCloseView = R.id.headerCloseView;
    public static int headerTitleView = R.id.headerTitleView;
    /**
     * Only the top-level class holds this id; the nested classes do not repeat it.
     */
    public static int inputCodeError = R.id.inputCodeError;

    /**
     * Further view ids, grouped separately from the top-level ones and read the same way from
     * R.id.
     */
    public static final class ViewIds {
        public static int businessInfoMsgView = R.id.businessInfoMsgView;
        public static int channelName = R.id.channelName;
        public static int channelNameLayout = R.id.channelNameLayout;
        public static int circleOne = R.id.circleOne;
        public static int circleTwo = R.id.circleTwo;
        public static int closeView = R.id.closeView;
        public static int companyInfoView = R.id.companyInfoView;
        public static int companyLayout = R.id.companyLayout;
        public static int currentVersionView = R.id.currentVersionView;
        public static int findService = R.id.findService;
        /**
         * These three repeat the top-level headerBack, headerCloseView and headerTitleView. Both
         * copies start equal to the same R.id value, but reassigning one does not update the
         * other.
         */
        public static int headerBack = R.id.headerBack;
        public static int headerCloseView = R.id.headerCloseView;
        public static int headerTitleView = R.id.headerTitleView;
        public static int imageLayout = R.id.imageLayout;
        public static int linkSecurity = R.id.linkSecurity;
        public static int noneDescView = R.id.noneDescView;
        public static int noneEmoji = R.id.noneEmoji;
        public static int openSourceDescView = R.id.openSourceDescView;
        public static int openSourceView = R.id.openSourceView;
        public static int permissionText = R.id.permissionText;
        public static int personalInfoView = R.id.personalInfoView;
        public static int pointAddedDescView = R.id.pointAddedDescView;
        public static int pointDescView = R.id.pointDescView;
        public static int pointNoneDescView = R.id.pointNoneDescView;
        public static int pointTitleView = R.id.pointTitleView;
        public static int pointValueView = R.id.pointValueView;
        public static int pointView = R.id.pointView;
        public static int popToConfirm = R.id.popToConfirm;
        public static int recommendImage = R.id.recommendImage;
        public static int recommendSubTitle = R.id.recommendSubTitle;
        public static int recommendTitle = R.id.recommendTitle;
        public static int recommendTry = R.id.recommendTry;
        public static int serviceLogo = R.id.serviceLogo;
        public static int serviceTitle = R.id.serviceTitle;
        public static int skPayPointInfo = R.id.skPayPointInfo;
        public static int subCloseView = R.id.subCloseView;
        public static int subTitleView = R.id.subTitleView;
        public static int termsView = R.id.termsView;
        public static int userTitle = R.id.userTitle;
        public static int versionView = R.id.versionView;
    }

    /**
     * View ids for membership-card and OTP views, each copied from R.id when the nested class is
     * initialized.
     */
    public static final class Id {
        public static int membershipCardNo = R.id.membershipCardNo;
        public static int membershipGradeText = R.id.membershipGradeText;
        public static int membershipRootLayout = R.id.membershipRootLayout;
        public static int membershipTitle = R.id.membershipTitle;
        public static int otpLayout = R.id.otpLayout;
        public static int otpProgressView = R.id.otpProgressView;
        public static int otpRemainTimeView = R.id.otpRemainTimeView;
    }
}
