/*
 * Links an Android service's lifecycle to named subs through the runtime's BA. The first onCreate
 * in a process builds the static processBA and registers this class's underscore-prefixed methods
 * as subs. onCreate, onStartCommand and onDestroy then raise service_create, service_start and
 * service_destroy through that BA. The subs shown here have empty bodies.
 */
package calmevex.iz2bkt;

import anywheresoftware.b4a.BA;

public class srvcheckbktremote extends  android.app.Service{
    static srvcheckbktremote mostCurrent;
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;

    public static Class<?> getObject() {
        return srvcheckbktremote.class;
    }

@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // processBA is static, so it outlives a destroy and a later re-create in the same process.
        // Only the first create builds it and runs ServiceHelper.init.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "calmevex.iz2bkt", "calmevex.iz2bkt.srvcheckbktremote");
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (srvcheckbktremote) Create ***");
        processBA.raiseEvent(null, "service_create");
	}
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	BA.LogInfo("** Service (srvcheckbktremote) Start **");
    	processBA.raiseEvent(null, "service_start", anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA));
		// With START_NOT_STICKY, Android does not restart the service after it kills the process
		// unless a new start request arrives.
		return android.app.Service.START_NOT_STICKY;
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (srvcheckbktremote) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        // Clearing both references means nothing keeps the destroyed service reachable through the
        // BA or the static field.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not offered, so clients can only start this service.
		return null;
	}
public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
}
