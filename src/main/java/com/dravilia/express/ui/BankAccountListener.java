package com.dravilia.express.ui;

import com.dravilia.express.model.UserBankAccount;

/**
 * 查询银行卡信息
 */
public interface BankAccountListener {

    /**
     * 加载到数据后的回调方法
     * 
     * @param account 银行卡信息
     */
    void onAccountLoaded(UserBankAccount account);
}
