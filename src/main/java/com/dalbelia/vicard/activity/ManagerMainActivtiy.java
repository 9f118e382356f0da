package com.dalbelia.vicard.activity;

/**
 * 企业用户的主界面: company users see the main screen of personal users.
 */
public class ManagerMainActivtiy extends PersonalMainActivity {
}
