/*
 * Computes a parking fee between two times from a FeeBean tariff. The first firstcount minutes
 * cost firstfee, and further time is charged at unitfee per minute or per started hour. A time
 * unit of "0" selects per-minute pricing, and any other value, including null, selects hourly
 * pricing.
 */
package comp.dj.djserve.dj_pakr.utils;

import comp.dj.djserve.dj_pakr.bean.FeeBean;

import java.math.BigDecimal;
import java.util.Date;

public class FeeCalculator {

	public BigDecimal calculateFee(Date uparkingtime,Date endtime,FeeBean feeBean){
		BigDecimal fee = new BigDecimal(0);//总费用
		if("0".equals(feeBean.getTimeunit())){//分钟计算
			fee = calculateMinuteFee(uparkingtime, endtime, feeBean);
		}else{				                  //小时计算
			fee = calculateHourlyFee(uparkingtime, endtime, feeBean);
		}
		return fee;
	}

	/**按分钟计算费用**/
	public BigDecimal calculateMinuteFee(Date uparkingtime,Date endtime,FeeBean feeBean){
		BigDecimal fee = new BigDecimal(0);
		// Partial minutes are dropped, so 10 min 59 s counts as 10. Example: firstcount 30,
		// firstfee 5, unitfee 0.1 and 45 minutes give 5 + 15 × 0.1 = 6.5. If firstcount or
		// firstfee is null, the fee stays 0.
		long totalminutes = (endtime.getTime() - uparkingtime.getTime()) / (60 * 1000);
		if(feeBean.getFirstcount() != null && feeBean.getFirstfee() != null){
			if(totalminutes <= feeBean.getFirstcount().longValue()){
				fee = feeBean.getFirstfee();
			}else{
				long unitminutes = totalminutes - feeBean.getFirstcount().longValue();
				BigDecimal unitfee= feeBean.getUnitfee().multiply(new BigDecimal(unitminutes));
				fee =feeBean.getFirstfee().add(unitfee);
			}
		}
		return fee;
	}

	/**按小时计算费用**/
	public BigDecimal calculateHourlyFee(Date uparkingtime,Date endtime,FeeBean feeBean){
		BigDecimal fee = new BigDecimal(0);//fee是一次停车的总费用
		long totalMilliSeconds = endtime.getTime() - uparkingtime.getTime();
		long totalminutes = totalMilliSeconds / (60 * 1000);
		long totalhours = totalminutes / 60;
		// For 1–59 minutes the price is either firstfee or a single unitfee. A duration of exactly
		// 0 minutes falls into the else branch, where it gets firstfee whenever firstcount is not
		// negative.
		if(totalhours == 0 && totalminutes > 0){//停车时间为0-1小时
			if(totalminutes <= feeBean.getFirstcount().longValue()){
				fee = feeBean.getFirstfee();//fee是取第一种价格
			}else{
				fee = feeBean.getUnitfee();
			}
		}else{
			if(totalminutes <= feeBean.getFirstcount().longValue()){
				fee = feeBean.getFirstfee();//fee是取第一种价格
			}else{
				// Time beyond firstcount is rounded up to whole hours and charged without adding
				// firstfee. Example: firstcount 60 and 150 minutes leave 90 extra minutes, which
				// is 1 h 30, rounded up to 2 h, so the fee is 2 × unitfee.
				long unitMilliSeconds = totalMilliSeconds - feeBean.getFirstcount().longValue()*60*1000;
				totalminutes = unitMilliSeconds / (60*1000);
				totalhours = totalminutes/ 60;

				long minute2 = totalminutes - totalhours*60;//求离上一个小时的分钟差
				if(minute2 > 0){//当有离上一个小时的分钟差时，需加上一个小时的费用
					totalhours = totalhours + 1;
				}
				fee = feeBean.getUnitfee().multiply(new BigDecimal(totalhours));
			}
		}
		return fee;
	}
}
