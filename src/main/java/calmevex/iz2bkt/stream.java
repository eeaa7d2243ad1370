/*
 * Runs as an Android service that holds a telnet-style socket connection, reads the text it
 * receives and turns qualifying "DX" lines into rows in the main module's spot database.
 * Connection state, the socket and stream objects, and the fields of the last parsed spot all live
 * in static fields shared by every sub here. Incoming data flows from _astreams_newdata to
 * _processadx, which calls _parsespot to fill the fields and then _matchspotfilter, which may
 * store a selected copy, before the spot is inserted and old rows are trimmed. The main module
 * supplies preferences, databases and filters, and receives updates through CallSub calls.
 */
package calmevex.iz2bkt;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class stream extends  android.app.Service{
	/**
	 * Starts the service from a broadcast, keeping the broadcast intent as the
	 * "b4a_internal_intent" extra so it can be unwrapped when the start is handled.
	 */
	public static class stream_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (stream) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, stream.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static subs reach the main module through it,
     * so they need a live service instance.
     */
    static stream mostCurrent;
	/**
	 * Static, so it is built only once per process and survives the service being destroyed and
	 * created again.
	 */
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public calmevex.iz2bkt.main _main = null;
    public calmevex.iz2bkt.srvcheckbktremote _srvcheckbktremote = null;

    public static Class<?> getObject() {
        return stream.class;
    }

@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "calmevex.iz2bkt", "calmevex.iz2bkt.stream");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Process globals of the main module are initialised by reflection before any sub
                // here runs; a failure is rethrown unchecked and stops creation.
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
		throw new RuntimeException(e);
	}
            // Builds the htSubs map that handleStart later uses to find service_start and its
            // parameter list.
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "calmevex.iz2bkt.stream", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the starter helper says creation may proceed now, service_create is raised here;
        // otherwise it is raised later from the queued runnable in onStartCommand.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
		            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (stream) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy start callback just forwards to onStartCommand with zero flags and id.
		onStartCommand(intent, 0, 0);
	}
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	    // The start is handled at once when the helper allows it; otherwise a runnable is
    	    // queued that raises service_create first and then handles the start, keeping
    	    // create-before-start order.
    	    if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
                public void run() {
                    handleStart(intent);
                }})) {
                // the starter service is not ready yet: create and start once it is
                anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                    public void run() {
                        processBA.setActivityPaused(false);
                        BA.LogInfo("** Service (stream) Create **");
                        processBA.raiseEvent(null, "service_create");
                        handleStart(intent);
                        anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
                    }
                });
            }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system will not recreate this service on its own after killing it; a new start
		// intent is needed.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (stream) Start **");
    	// The intent is wrapped only when service_start declares a parameter; if the sub is absent
    	// from htSubs, nothing is raised.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (stream) Destroy **");
		// The destroy event runs before the service references are cleared, so it can still use
		// them.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; clients can only start the service.
		return null;
	}
/**
 * Created in _process_globals and attached to the socket's streams only after a successful
 * connect, with the "AStreams" prefix that routes its events to _astreams_newdata and
 * _astreams_error.
 */
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _streams = null;
public static anywheresoftware.b4a.objects.SocketWrapper _socket = null;
/**
 * True only between a successful telnet_Connected and _disconnetti or a failed connect; _invia
 * checks it before writing.
 */
public static boolean _connected = false;
public static String _note = "";
/**
 * Time and date of the last parsed spot in UTC, written into both spot tables.
 */
public static String _timestamp = "";
public static String _dx = "";
public static String _freq = "";
public static String _from = "";
public static String _country = "";
/**
 * Row cap per table checked by _trimoldrows; set to 100 in service_create, with _deleterows set to
 * 10.
 */
public static int _maxrows = 0;
public static int _deleterows = 0;
/**
 * Sends the last exception's message, with a translated "Error" title, to the main module's Errore
 * sub.
 */
public static String  _astreams_error() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,(Object)(mostCurrent._main.getObject()),"Errore",anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),mostCurrent._main._translator.GetText("Error"));
return "";
}
public static String  _astreams_newdata(byte[] _buffer) throws Exception{
String _stringa = "";
_stringa = "";
// The whole buffer is decoded as UTF-8 and handed on as one string; no line splitting happens
// here, so _processadx only sees text that starts the buffer.
_stringa = anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8");
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._main.getObject()),"MonitorAppend",(Object)(_stringa));
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._main.getObject()),"fasi",(Object)(_stringa));
_processadx(_stringa);
return "";
}
public static String  _connetti() throws Exception{
int _timeout = 0;
String _indirizzoip = "";
String _porta = "";
// Acts as a toggle: if the socket is already connected it disconnects, otherwise it reads Timeout,
// IP and Porta from preferences and starts an asynchronous connect.
if (_socket.getConnected()) { 
_disconnetti();
 }else {
_timeout = (int) (BA.ObjectToNumber(mostCurrent._main._prefs.GetString("Timeout")));
_indirizzoip = mostCurrent._main._prefs.GetString("IP");
_porta = mostCurrent._main._prefs.GetString("Porta");
// The "telnet" prefix makes the connect result arrive in _telnet_connected.
_socket.Initialize("telnet");
_socket.Connect(processBA,_indirizzoip,(int)(BA.ObjectToNumber(_porta)),_timeout);
 };
return "";
}
public static String  _disconnetti() throws Exception{
_streams.Close();
_socket.Close();
_connected = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._main.getObject()),"Connesso",(Object)(anywheresoftware.b4a.keywords.Common.False));
// Removes the connection marker file under the external root; _telnet_connected writes "1" to it
// on success.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/CalmeVexExchange/","CalmeVex.con");
return "";
}
public static String  _invia(String _comando) throws Exception{
if (_connected) { 
// A line feed (character 10) ends each command; when not connected the command is dropped without
// error.
_comando = _comando+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)));
_streams.Write(_comando.getBytes("UTF8"));
 };
return "";
}
public static String  _notifica(String _testo) throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._main.getObject()),"Notifica",(Object)(_testo));
return "";
}
public static String  _openremoteapppage() throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _i = null;
_i = new anywheresoftware.b4a.objects.IntentWrapper();
// Opens the store details page of a companion app through an ACTION_VIEW intent.
_i.Initialize(_i.ACTION_VIEW,"market://details?id=bktremote.iz2bkt");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_i.getObject()));
return "";
}
public static String  _process_globals() throws Exception{
// Fresh socket and stream objects are made per process; _connected and all spot fields start empty
// or zero.
_streams = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_socket = new anywheresoftware.b4a.objects.SocketWrapper();
_connected = false;
_note = "";
_timestamp = "";
_dx = "";
_freq = "";
_from = "";
_country = "";
_maxrows = 0;
_deleterows = 0;
return "";
}
public static String  _processadx(String _stringarx) throws Exception{
// Only lines of at least 70 characters that begin with "DX" are handled, which guarantees the
// fixed column reads in _parsespot stay in range.
if (_stringarx.length()>=70 && (_stringarx.substring((int) (0),(int) (2))).equals("DX")) { 
_parsespot(_stringarx);
// The filter check runs after parsing because it reads _dx and _note; on a hit it has already
// inserted into SpotSelezionati before this Spot insert.
int _match = _matchspotfilter(_stringarx);
// Single quotes become spaces so the line cannot end the quoted SQL literal it is placed in.
_stringarx = _stringarx.replace("'"," ");
mostCurrent._main._spotdb.ExecNonQuery("INSERT INTO Spot (RigaDiSpot, sFrom, sFreq, sDx, sNote, sCountry, sUTC, Selezionato) VALUES ('"+_stringarx+"','"+_from+"','"+_freq+"','"+_dx+"','"+_note+"','"+_country+"','"+_timestamp+"',"+BA.NumberToString(_match)+")");
mostCurrent._main._spotcountry = _country;
mostCurrent._main._spotdx = _dx;
mostCurrent._main._spotfrequency = _freq;
mostCurrent._main._spotfrom = _from;
mostCurrent._main._spotnote = _note;
mostCurrent._main._spotutc = _timestamp;
// The list view is told whether this spot matched a filter (_match is 1 or 0).
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,(Object)(mostCurrent._main.getObject()),"AggiungiListView",(Object)(_match>0),(Object)(anywheresoftware.b4a.keywords.Common.False));
// Trims the Spot table, not the selected table.
_trimoldrows(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static String  _service_create() throws Exception{
_maxrows = (int) (100);
_deleterows = (int) (10);
_connected = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
public static int  _matchspotfilter(String _spotline) throws Exception{
String _sdx = "";
String _snote = "";
int _i = 0;
// Only the spot fields are upper-cased; the filter values are compared exactly as stored in the
// main module.
_sdx = _dx.toUpperCase();
_snote = _note.toUpperCase();
{
final int step4 = 1;
final int limit4 = (int) (5);
_i = (int) (0) ;
// Checks six filter slots, indexes 0 to 5; an empty slot is skipped, and the first non-empty slot
// found in the DX field or note wins and returns 1.
for (;_i <= limit4 ;_i = _i + step4 ) {
if (mostCurrent._main._filterorvalues[_i].length()>0) { 
if (_sdx.contains(mostCurrent._main._filterorvalues[_i])) { 
_saveselectedspot(_spotline);
return (int) (1);
 };
 };
if (mostCurrent._main._filterandvalues[_i].length()>0) { 
if (_snote.contains(mostCurrent._main._filterandvalues[_i])) { 
_saveselectedspot(_spotline);
return (int) (1);
 };
 };
 }
};
// Zero means no slot matched and nothing was saved.
return 0;
}
public static String  _parsespot(String _stringa) throws Exception{
int _count = 0;
// Fields are cleared first so a failed country lookup leaves an empty string, not the previous
// spot's value.
_freq = "";
_from = "";
_dx = "";
_note = "";
_country = "";
_stringa = _stringa.replace("'"," ");
// fields sit at fixed columns of the spot line
_from = _stringa.substring((int) (6),(int) (13));
// The slices are 7 characters for from, 11 for frequency, 13 for DX and 31 for the note, ending at
// column 70.
_freq = _stringa.substring((int) (14),(int) (25));
_dx = _stringa.substring((int) (26),(int) (39));
_note = _stringa.substring((int) (39),(int) (70));
_timestamp = "";
// Time zone 0 gives UTC; these setters also change the DateTime formats used by any later call, so
// the stamp reads as "HH:mm dd-MM-yyyyZ".
anywheresoftware.b4a.keywords.Common.DateTime.SetTimeZone(0);
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd-MM-yyyy");
_timestamp = anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"Z";
// A blank DX field skips the lookup, and the country stays empty and is padded to 30 spaces.
_count = _dx.trim().length();
if (_count>0) { 
_country = _findcountry(_dx.trim());
 };
// truncate or pad the country to 30 characters
_count = _country.length();
if (_count>30) { 
_country = _country.substring((int) (0),(int) (30));
 }else {
// For example, a 12-character country gets 18 spaces appended, giving exactly 30.
_country = _country+"                              ".substring((int) (0),(int) (30-_count));
 };
return "";
}
public static String  _saveselectedspot(String _lspot) throws Exception{
// A notification showing DX and frequency is sent only when the main module enables notifications.
if (mostCurrent._main._notifyenabled) { 
_notifica(_dx+" - "+_freq);
 };
_lspot = _lspot.replace("'"," ");
mostCurrent._main._spotdb.ExecNonQuery("INSERT INTO SpotSelezionati (RigaDiSpot, sFrom, sFreq, sDx, sNote, sCountry, sUTC) VALUES ('"+_lspot+"','"+_from+"','"+_freq+"','"+_dx+"','"+_note+"','"+_country+"','"+_timestamp+"')");
mostCurrent._main._spotcountry = _country;
mostCurrent._main._spotdx = _dx;
mostCurrent._main._spotfrequency = _freq;
mostCurrent._main._spotfrom = _from;
mostCurrent._main._spotnote = _note;
mostCurrent._main._spotutc = _timestamp;
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._main.getObject()),"AggiungiListViewSelected",(Object)(anywheresoftware.b4a.keywords.Common.False));
// Trims the selected table after each insert into it.
_trimoldrows(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _telnet_connected(boolean _successful) throws Exception{
// On failure, the error message and translated title go to the main module, and the marker file is
// removed if external storage is writable.
if (_successful==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,(Object)(mostCurrent._main.getObject()),"Errore",anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),mostCurrent._main._translator.GetText("Error connecting"));
_connected = anywheresoftware.b4a.keywords.Common.False;
if (mostCurrent._main._canwriteexternal) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/CalmeVexExchange/","CalmeVex.con");
 };
 }else {
_connected = anywheresoftware.b4a.keywords.Common.True;
// The streams are attached only now because the socket's input and output streams exist only after
// a successful connect.
_streams.Initialize(processBA,_socket.getInputStream(),_socket.getOutputStream(),"AStreams");
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._main.getObject()),"Connesso",(Object)(anywheresoftware.b4a.keywords.Common.True));
if (mostCurrent._main._canwriteexternal) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/CalmeVexExchange/","CalmeVex.con","1");
 };
 };
return "";
}
public static String  _trimoldrows(boolean _selected) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _crs = null;
_crs = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// The row count comes from a full SELECT; when it exceeds _maxrows, a delete targets the lowest Nr
// values, as ordered by the subquery.
if (_selected) { 
_crs.setObject((android.database.Cursor)(mostCurrent._main._spotdb.ExecQuery("SELECT * FROM SpotSelezionati;")));
if (_crs.getRowCount()>_maxrows) { 
mostCurrent._main._spotdb.ExecNonQuery("DELETE FROM SpotSelezionati WHERE Nr=(SELECT Nr FROM SpotSelezionati ORDER BY Nr LIMIT "+BA.NumberToString(_deleterows)+")");
 };
 }else {
_crs.setObject((android.database.Cursor)(mostCurrent._main._spotdb.ExecQuery("SELECT * FROM Spot;")));
if (_crs.getRowCount()>_maxrows) { 
mostCurrent._main._spotdb.ExecNonQuery("DELETE FROM Spot WHERE Nr=(SELECT Nr From Spot ORDER BY Nr LIMIT "+BA.NumberToString(_deleterows)+")");
 };
 };
// The cursor is closed on both branches.
_crs.Close();
return "";
}
public static String  _findcountry(String _stringa) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _crs = null;
int _i = 0;
String _sql = "";
_crs = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// look for the longest prefix of the call that maps to exactly one country
{
// The prefix shrinks one character at a time; for "ABCD" it tries "ABCD", "ABC", "AB" and "A", and
// stops at the first prefix that gives a single result.
final int step2 = -1;
final int limit2 = (int) (1);
_i = _stringa.length() ;
for (;_i >= limit2 ;_i = _i + step2 ) {
// With no wildcard, LIKE compares the whole prefix; grouping by Prefisso counts distinct matching
// prefixes rather than country rows.
_sql = "SELECT Paese FROM [COUNTRY] where Prefisso Like ('"+_stringa.substring((int) (0),_i)+"') group by Prefisso";
_crs.setObject((android.database.Cursor)(mostCurrent._main._settingsdb.ExecQuery(_sql)));
// Exactly one group means an unambiguous prefix, so it is queried again without grouping and the
// first row's Paese is returned.
if (_crs.getRowCount()==1) { 
_crs.Close();
_sql = "SELECT Paese FROM [COUNTRY] where Prefisso Like ('"+_stringa.substring((int) (0),_i)+"')";
_crs.setObject((android.database.Cursor)(mostCurrent._main._settingsdb.ExecQuery(_sql)));
_crs.setPosition((int) (0));
final String _paese = _crs.GetString("Paese");
_crs.Close();
return _paese;
 };
_crs.Close();
 }
};
// When no prefix length matches, an empty string is returned and padded by _parsespot.
_crs.Close();
return "";
}
}
