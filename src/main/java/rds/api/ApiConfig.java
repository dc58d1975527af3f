/*
 * A mutable holder of endpoint pieces, optional override URLs and feature switches, filled through
 * its setters and then passed to RadioApi.getInstance. RadioApi keeps a reference to this object,
 * not a copy, so URL fields and switches changed later apply to later requests. apiKey, however,
 * reaches the session only when getInstance copies it. Every field stays null or false until its
 * setter runs.
 */
package rds.api;

/**
 * Settings that RadioApi reads to build URLs and to choose between the REST path and the index.php
 * page endpoint.
 */
public class ApiConfig {
	/**
	 * Base of the index.php URLs (page and radio forms), while rootUrl is the base of the REST
	 * form rootUrl/apiPath/pageName/service.
	 */
	private String hostUrl;
	private String rootUrl;
	private String configUrl;
	private String apiPath;
	/**
	 * Copied into the session by getInstance, where null becomes an empty string.
	 */
	private String apiKey; 
	/**
	 * Used both as the page= value of index.php page URLs and as a path segment of REST URLs.
	 */
	private String pageName;
	/**
	 * Sent as radio= in the playlist and music log URLs that RadioApi builds when messagesEnabled
	 * is false.
	 */
	private String radioId;
	/**
	 * Sent as versione in the login and logout forms, with null sent as an empty string, and
	 * copied into the session by getInstance.
	 */
	private String appVersion;
	/**
	 * Despite its name, chooses the REST URL over the index.php URL for login, logout,
	 * configuration, playlist, music log, on-air and schedule requests; the messages request does
	 * not read it.
	 */
	private boolean messagesEnabled;
	/**
	 * The only source of the messages request URL; RadioApi builds no fallback.
	 */
	private String messagesUrl;
	/**
	 * When non-empty, replaces whichever music log URL RadioApi built; {FROM} and {TO} in it are
	 * still filled in when both dates are given.
	 */
	private String musicLogUrl;
	/**
	 * When non-empty, replaces the getPalinsesto schedule URL rather than a podcast list URL; an
	 * nday parameter can still be appended to it.
	 */
	private String podcastUrl;
	/**
	 * Not a full URL: when non-empty it becomes the m= action of an index.php page URL, and when
	 * empty the REST service get-podcast-all is used instead.
	 */
	private String podcastItemsUrl;
	
	private boolean onAirEnabled;
	private boolean favouritesEnabled;
	private boolean poiEnabled;
	private boolean playlistEnabled;
	private boolean networkEnabled;
	private boolean liveEnabled;
	private boolean offline;
	private boolean testMode;
	
	private boolean debugMode;
	private boolean secureMode;
	private boolean useCache;
	private boolean showProgress;
	
	private boolean loggedIn;
	
	public String getMusicLogUrl() {
		return musicLogUrl;
	}
	
	public String getMessagesUrl() {
		return messagesUrl;
	}
	
	public String getPodcastUrl() {
		return podcastUrl;
	}
	
	public String getPodcastItemsUrl() {
		return podcastItemsUrl;
	}
	
	public String getApiPath() {
		return apiPath;
	}
	
	public String getApiKey() {
		return apiKey;
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	
	public String getHostUrl() {
		return hostUrl;
	}
	
	public String getRootUrl() {
		return rootUrl;
	}
	
	public String getPageName() {
		return pageName;
	}
	
	public String getRadioId() {
		return radioId;
	}

	public boolean isMessagesEnabled() {
		return messagesEnabled;
	}
	
	public boolean isLiveEnabled() {
		return liveEnabled;
	}
	
	public boolean isOnAirEnabled() {
		return onAirEnabled;
	}
	
	public boolean isFavouritesEnabled() {
		return favouritesEnabled;
	}
	public boolean isOffline() {
		return offline;
	}
	
	public boolean isTestMode() {
		return testMode;
	}
	
	public boolean isPoiEnabled() {
		return poiEnabled;
	}
	
	public boolean isPlaylistEnabled() {
		return playlistEnabled;
	}
	
	public boolean isNetworkEnabled() {
		return networkEnabled;
	}
	
	public boolean isShowProgress() {
		return showProgress;
	}
	
	public boolean isUseCache() {
		return useCache;
	}
	
	public boolean isSecureMode() {
		return secureMode;
	}
	
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	public boolean isDebugMode() {
		return debugMode;
	}
	
	public void setPodcastItemsUrl(String podcastItemsUrl) {
		this.podcastItemsUrl = podcastItemsUrl;
	}
	
	public void setConfigUrl(String configUrl) {
		this.configUrl = configUrl;
	}
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}
	public void setOnAirEnabled(boolean onAirEnabled) {
		this.onAirEnabled = onAirEnabled;
	}
	public void setFavouritesEnabled(boolean favouritesEnabled) {
		this.favouritesEnabled = favouritesEnabled;
	}
	public void setPoiEnabled(boolean poiEnabled) {
		this.poiEnabled = poiEnabled;
	}
	public void setPlaylistEnabled(boolean playlistEnabled) {
		this.playlistEnabled = playlistEnabled;
	}
	
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}
	
	public void setSecureMode(boolean secureMode) {
		this.secureMode = secureMode;
	}
	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}
	
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
	public void setMessagesUrl(String messagesUrl) {
		this.messagesUrl = messagesUrl;
	}
	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}
	public void setApiPath(String apiPath) {
		this.apiPath = apiPath;
	}
	public void setMessagesEnabled(boolean messagesEnabled) {
		this.messagesEnabled = messagesEnabled;
	}
	public void setMusicLogUrl(String musicLogUrl) {
		this.musicLogUrl = musicLogUrl;
	}
	public void setPodcastUrl(String podcastUrl) {
		this.podcastUrl = podcastUrl;
	}
	
	
	
}
