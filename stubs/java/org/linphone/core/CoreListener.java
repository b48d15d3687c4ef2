// Stand-in for the Linphone SDK's CoreListener: every callback the app overrides, as empty defaults; see README.
package org.linphone.core;

/**
 * Declares every core callback with an empty default body, so a listener overrides only the ones
 * it needs. In the Linphone SDK these methods have no bodies, and a listener that handles only
 * some of them extends CoreListenerStub instead. Core's fire() calls each registered listener in
 * turn. If one throws a RuntimeException, fire() prints it and moves on, so the remaining
 * listeners are still called.
 */
public interface CoreListener {
    default void onAccountAdded(Core core, Account account) {}
    default void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {}
    default void onAccountRemoved(Core core, Account account) {}
    default void onAudioDeviceChanged(Core core, AudioDevice audioDevice) {}
    default void onAudioDevicesListUpdated(Core core) {}
    default void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method) {}
    default void onBuddyInfoUpdated(Core core, Friend lf) {}
    default void onCallCreated(Core lc, Call call) {}
    default void onCallEncryptionChanged(Core lc, Call call, boolean mediaEncryptionEnabled, String authenticationToken) {}
    default void onCallGoclearAckSent(Core core, Call call) {}
    default void onCallIdUpdated(Core core, String previousCallId, String currentCallId) {}
    default void onCallLogUpdated(Core core, CallLog newcl) {}
    default void onCallReceiveMasterKeyChanged(Core core, Call call, String receiveMasterKey) {}
    default void onCallSendMasterKeyChanged(Core core, Call call, String sendMasterKey) {}
    default void onCallStateChanged(Core core, Call call, Call.State state, String message) {}
    default void onCallStatsUpdated(Core core, Call call, CallStats stats) {}
    default void onChatRoomEphemeralMessageDeleted(Core core, ChatRoom chatRoom) {}
    default void onChatRoomRead(Core core, ChatRoom chatRoom) {}
    default void onChatRoomSessionStateChanged(Core core, ChatRoom chatRoom, Call.State state, String message) {}
    default void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {}
    default void onChatRoomSubjectChanged(Core core, ChatRoom chatRoom) {}
    default void onConferenceInfoReceived(Core core, ConferenceInfo conferenceInfo) {}
    default void onConferenceStateChanged(Core core, Conference conference, Conference.State state) {}
    default void onConfiguringStatus(Core core, ConfiguringState state, String message) {}
    default void onDefaultAccountChanged(Core core, Account account) {}
    default void onDtmfReceived(Core core, Call call, int dtmf) {}
    default void onEcCalibrationAudioInit(Core core) {}
    default void onEcCalibrationAudioUninit(Core core) {}
    default void onEcCalibrationResult(Core core, EcCalibratorStatus status, int delayMs) {}
    default void onFirstCallStarted(Core core) {}
    default void onFriendListCreated(Core core, FriendList lc) {}
    default void onFriendListRemoved(Core core, FriendList list) {}
    default void onGlobalStateChanged(Core core, GlobalState state, String message) {}
    default void onImeeUserRegistration(Core core, boolean status, String userId, String info) {}
    default void onInfoReceived(Core core, Call call, InfoMessage msg) {}
    default void onIsComposingReceived(Core lc, ChatRoom cr) {}
    default void onLastCallEnded(Core core) {}
    default void onLogCollectionUploadProgressIndication(Core core, int offset, int total) {}
    default void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState state, String info) {}
    default void onMessageContentEdited(Core core, ChatRoom chatRoom, ChatMessage message) {}
    default void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {}
    default void onMessageReceivedUnableDecrypt(Core lc, ChatRoom room, ChatMessage message) {}
    default void onMessageRetracted(Core core, ChatRoom chatRoom, ChatMessage message) {}
    default void onMessageSent(Core core, ChatRoom room, ChatMessage message) {}
    default void onMessageWaitingIndicationChanged(Core core, Event event, MessageWaitingIndication mwi) {}
    default void onMessagesReceived(Core lc, ChatRoom cr, ChatMessage[] msgList) {}
    default void onNetworkReachable(Core core, boolean reachable) {}
    default void onNewAlertTriggered(Core core, Alert alert) {}
    default void onNewMessageReaction(Core lc, ChatRoom cr, ChatMessage message, ChatMessageReaction reaction) {}
    default void onNewSubscriptionRequested(Core core, Friend lf, String url) {}
    default void onNotifyPresenceReceived(Core core, Friend lf) {}
    default void onNotifyPresenceReceivedForUriOrTel(Core core, Friend lf, String uriOrTel, PresenceModel presenceModel) {}
    default void onNotifyReceived(Core core, Event event, String notifyEvent, Content body) {}
    default void onNotifySent(Core core, Event event, Content body) {}
    default void onPreviewDisplayErrorOccurred(Core core, int errorCode) {}
    default void onPublishReceived(Core core, Event event, String publishEvent, Content body) {}
    default void onPublishStateChanged(Core core, Event event, PublishState state) {}
    default void onPushNotificationReceived(Core core, String payload) {}
    default void onQrcodeFound(Core core, String result) {}
    default void onReactionRemoved(Core core, ChatRoom chatRoom, ChatMessage message, Address address) {}
    default void onReferReceived(Core core, Address referTo, Headers headers, Content content) {}
    default void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message) {}
    default void onRemainingNumberOfFileTransferChanged(Core core, int downloadCount, int uploadCount) {}
    default void onSnapshotTaken(Core core, String filePath) {}
    default void onSubscribeReceived(Core core, Event event, String subscribeEvent, Content body) {}
    default void onSubscriptionStateChanged(Core core, Event event, SubscriptionState state) {}
    default void onTransferStateChanged(Core core, Call transfered, Call.State callState) {}
    default void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult result, String version, String url) {}
}
