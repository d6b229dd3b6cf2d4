package comp.dj.djserve.dj_pakr.bean;

/**
 * 停车场的停车卡（套餐），即 getParkCards 返回的 ParkVipCardBean 经 JSON 转交到购卡页
 */
public class ParkAreaParkCardBean extends ParkVipCardBean {
}
