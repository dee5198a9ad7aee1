/*
 * Holds ad request fields, and toString builds the request URL by appending each non-null field to
 * apiEndpoint as a name=value pair.
 */
package com.letv.adlib.model.request;

import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.types.PolicyType;
import com.letv.adlib.model.ad.types.ResourceType;

public class AdReqParam {

	// 负责接收广告信息返回接口地址
	public String apiEndpoint = "http://ark.adserver.example/s?";

	// 用于跟踪广告投放效果的跟踪id
	public String ark;

	// 广告位类型
	public CuePointType ct;

	// 轮询规则
	public PolicyType n;

	// 视频类型
	public ResourceType res;

	// 内容发行方ID
	public String cuid;

	// 自定义参数
	public String cis;

	// 视频ID表示
	public String vid;

	@Override
	public String toString() {
		StringBuilder tmpParams = new StringBuilder();

		//fill all params
		if (ark != null) {
			tmpParams.append("ark=" + ark);
		}
		if (ct != null) {
			tmpParams.append("&ct=" + ct.value());
		}
		if (n != null) {
			tmpParams.append("&n=" + String.valueOf(n.value()));
		}
		if (res != null) {
			tmpParams.append("&res=" + res.value());
		}
		if (cuid != null) {
			tmpParams.append("&cuid=" + cuid);
		}
		if (cis != null) {
			tmpParams.append("&cis=" + cis);
		}
		if (vid != null) {
			tmpParams.append("&vid=" + vid);
		}
		
		//fill with "?" if there isn't one
		if ( apiEndpoint.indexOf("?") < 0 )
		{
			// This assigns the field itself, so the added '?' stays on apiEndpoint for later
			// calls.
			apiEndpoint = apiEndpoint + "?";
		}
		
		// When ark is null, the first pair starts with '&', which is removed here; for example,
		// setting only ct=PreRoll yields the endpoint followed by "ct=2".
		if ( tmpParams.indexOf("&") == 0 )
		{
			tmpParams.deleteCharAt(0);
		}

		return (apiEndpoint + tmpParams.toString());
	}
}
