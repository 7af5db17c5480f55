package com.cs.csgamesdk.entity;

/**
 * 游戏全局信息实体类
 * 
 */
public class GameParams {

    private String gameId;           // 游戏ID
    private String referer;          // 推荐人ID
    private String server;           // 官网服务器地址
    private String developerServer;  // 游戏方服务器地址
    private int platform;            // 平台
    private String device_imei;      // 设备号
    private String game;             // 游戏国内外版本
    private String _server;           // 网络id
    private String referer_param;   // 用于扩展参数
    private String ad_param;       // 展示广告数据
    private String union;           //联运平台标记
    private boolean sdk_pay_report_open; //是否开启支付上报
    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public boolean isSdk_pay_report_open() {
        return sdk_pay_report_open;
    }

    public void setSdk_pay_report_open(boolean sdk_pay_report_open) {
        this.sdk_pay_report_open = sdk_pay_report_open;
    }

    public GameParams(){
        // 无参构造方法
    }

    /**
     * 有参构造方法
     * 
     * @param gameId 游戏ID
     * @param referer 推荐人ID
     * @param server 官网服务器地址
     * @param developerServer 游戏方服务器地址
     * @param Platform 平台
     * @param device_imei 设备号
     * @param game 游戏国内外版本
     */
    public GameParams(String gameId,String referer,String server,String developerServer,
                      String Platform,int platform,String device_imei,String game,String ad_param,String union){
        this.gameId = gameId;
        this.referer = referer;
        this.server = server;
        this.developerServer = developerServer;
        setPlatform(platform);
        this.device_imei = device_imei;
        setGame(game);
        this.ad_param=ad_param;
        this.union=union;
    }

    /**
     * 获取官网服务器地址
     * 
     * @return 服务器地址
     */
    public String getJQServer() {
        return server;
    }

    /**
     * 设置官网服务器地址
     * 
     * @param server 服务器地址
     */
    public void setJQServer(String server) {
        this.server = server;
    }

    /**
     * 获取游戏方服务器地址
     * 
     * @return 服务器地址
     */
    public String getDeveloperServer() {
        return developerServer;
    }

    /**
     * 设置游戏方服务器地址
     * 
     * @param developerServer 服务器地址
     */
    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    /**
     * 获取游戏ID
     * 
     * @return 游戏ID
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 设置游戏ID
     * 
     * @param gameId 游戏ID
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * 获取推荐人ID
     * 
     * @return 推荐人ID
     */
    public String getReferer() {
        return referer;
    }

    /**
     * 设置推荐人ID
     * 
     * @param referer 推荐人ID
     */
    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * 获取平台
     * 
     * @return 平台
     */
    public int getPlatform() {
        return platform;
    }

    /**
     * 设置平台
     * 
     * @param platform 平台
     */
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * 获取设备号
     * 
     * @return 设备号
     */
    public String getDevice_imei() {
        return device_imei;
    }

    /**
     * 设置设备号
     * 
     * @param device_imei 设备号
     */
    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    /**
     * 获取游戏国内外版本
     * 
     * @return 游戏国内外版本
     */
    public String getGame() {
        return game;
    }

    /**
     * 设置游戏国内外版本
     * 
     * @param game 游戏国内外版本
     */
    public void setGame(String game) {
        this.game = game;
    }

    /**
     * 获取网络id
     * 
     * @return 网络id
     */
    public String get_server() {
        return _server;
    }

    /**
     * 设置网络id
     * 
     * @param _server 网络id
     */
    public void set_server(String _server) {
        this._server = _server;
    }

    /**
     * 获取扩展参数
     * 
     * @return 扩展参数
     */
    public String getReferer_param() {
        return referer_param;
    }

    /**
     * 设置扩展参数
     * 
     * @param referer_param 扩展参数
     */
    public void setReferer_param(String referer_param) {
        this.referer_param = referer_param;
    }

    /**
     * 获取展示广告数据
     * 
     * @return 展示广告数据
     */
    public String getAd_param() {
        return ad_param==null?"":ad_param;
    }

    /**
     * 设置展示广告数据
     *
     * @param ad_param 展示广告数据
     */
    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    /**
     * 获取联运标记
     *
     * @return 联运标记
     */
    public String getUnion() {
        return union;
    }

    /**
     * 设置联运标记
     *
     * @param union 联运标记
     */
    public void setUnion(String union) {
        this.union = union;
    }
}
