package ok.ok.app.activity;

/**
 * 我的账户
 * 
 * */
public class MyAcountActivity {
}
