/*
 * Passes sales price queries to a marketing service object held per SDK instance, and reports
 * failures to the handler instead of throwing them. Encoding or package lookup errors become
 * ERR_SDK with getMessage(), and missing parameters become ERR_NOT_VALID_PARAMETERS with the
 * exception's msg.
 */
package cn.valrerex.sdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.service.ValreRexSalesService;

import java.io.UnsupportedEncodingException;

public class ValreRexSalesSdk {

    /**
     * 营销服务
     */
    private ValreRexSalesService salesService = new ValreRexSalesService();

    public void querySalesPrice(Context context,QueryPriceInfo queryPriceInfo,QueryPriceHandler handler){
        try {
            // When the call succeeds, the service itself delivers the result to the handler.
            salesService.queryPrice(context,queryPriceInfo,handler);
        } catch (UnsupportedEncodingException | PackageManager.NameNotFoundException e) {
            handler.onResult(ErrCode.ERR_SDK.name(),e.getMessage(),null);
        } catch (MissParameterException e) {
            handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(),e.msg,null);
        }
    }
}
