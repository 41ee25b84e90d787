package a.b.a.a.a.c;

import app.core.model.Account2;

/** How the download layer reports an ad's download (its event tags and switches), as the ad SDK sets it. */
public class c_2 extends Account2 {
}
