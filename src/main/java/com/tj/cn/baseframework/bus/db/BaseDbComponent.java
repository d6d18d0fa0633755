/*
 * Builds the schema of one SQLite database by running CREATE TABLE IF NOT EXISTS for users, login
 * state, sites, piling zones, pile points, piling process samples, pile results, terminals and
 * machines, then indexing the process table's UUID. createBaseTable sends each statement through
 * execSQL inherited from DbComponent, and the constructor hands its key, path and file straight to
 * that superclass. Because every statement uses IF NOT EXISTS, a rerun on an existing database
 * leaves existing tables with their old column lists.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDbComponent extends DbComponent {

    private static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " +
            " [UserModel] ([UserId] TEXT PRIMARY KEY NOT NULL,[UserName] TEXT,[UserPhone] TEXT);";

    private static final String CREATE_SYS_TABLE =
            "CREATE TABLE IF NOT EXISTS [SysModel]([RandomCode] TEXT PRIMARY KEY NOT NULL," +
                    "[UserName] TEXT,[BidId] TEXT,[BidName] TEXT,[SiteId] TEXT,[SectName] TEXT,[AreaId] TEXT," +
                    "[AreaName] TEXT,[SiteIntervalId] TEXT,[TerminalId] TEXT,[MachineId] TEXT,[Category] TEXT," +
                    "[ProductKey] TEXT,[DeviceName] TEXT,[DeviceSecret] TEXT,[LoginTime] INTEGER,[State] INTEGER," +
                    "[ProjectId] TEXT,[SiteTag] TEXT,[PileTag] TEXT);";

    /**
     * The key is the pair (AreaId, SiteId), so one SiteId can appear once under each area; as
     * usual in SQLite, these non-integer key columns lack NOT NULL and so accept NULL.
     */
    private static final String CREATE_SITE_TABLE =
            "CREATE TABLE IF NOT EXISTS " +
                    " [SiteModel] ([DbName] TEXT,[ZoneCode] TEXT,[AreaName] TEXT,[SiteCode] TEXT," +
                    "[SiteStartMile] TEXT,[SiteEndMile] TEXT,[SiteCenterMile] TEXT,[AreaId] TEXT,[SiteId] TEXT," +
                    "PRIMARY KEY(AreaId,SiteId));";


    private static final String CREATE_PILINGZONE_TABLE =
            "CREATE TABLE IF NOT EXISTS [PilingZoneModel]([SiteIntervalId] TEXT PRIMARY KEY NOT NULL," +
                    "[SiteId] TEXT,[StartMile] TEXT,[EndMile] TEXT,[Length] REAL,[PileType] INTEGER,[MinLength] REAL," +
                    "[MaxLength] REAL,[VSpacing] REAL,[HSpacing] REAL,[MakeType] INTEGER,[PileDiameter] INTEGER," +
                    "[DesignNum] INTEGER,[Type] INTEGER,[PilingZoneName] TEXT);";

    /**
     * SiteIntervalId links a pile point to a PilingZoneModel row by value only; no FOREIGN KEY is
     * declared, so SQLite does not check that link.
     */
    private static final String CREATE_PILE_TABLE =
            "CREATE TABLE IF NOT EXISTS [PilePointModel] ([UUID] TEXT PRIMARY KEY NOT NULL," +
                    "[PileName] TEXT,[DesignX] REAL,[DesignY] REAL,[DesignH] REAL,[DesignLength] REAL," +
                    "[IsFinish] INTEGER,[InfactX] REAL,[InfactY] REAL,[InfactH] REAL,[PileDiameter] INTEGER," +
                    "[Material] TEXT,[Row] INTEGER,[Sequence] INTEGER,[SiteIntervalId] TEXT,[MileValue] REAL," +
                    "[DpLength] REAL,[CpLength] REAL,[IsFirst] INTEGER,[OldUUID] TEXT,[CooileTop] REAL," +
                    "[TopHeight] REAL,[SiteId] TEXT,[AreaId] TEXT,[PilingZoneName] TEXT,[Rid] INTEGER);";

    /**
     * Id auto-increments, so one pile's process samples form many rows sharing a UUID, which the
     * index made in createBaseTable serves; times such as Timestamp are REAL, not INTEGER.
     */
    private static final String CREATE_PILING_TABLE =
            "CREATE TABLE IF NOT EXISTS [PilingProcessModel]([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "[CurrentX] REAL,[CurrentY] REAL,[CurrentH] REAL,[DrillingDepth] REAL," +
                    "[IsUp] INTEGER,[DrillingSpeed] REAL,[UUID] TEXT,[PileCode] TEXT," +
                    "[Electric] REAL,[Timestamp] REAL,[Loadcount] INTEGER,[PerfusionV] REAL,[Verticality] REAL," +
                    "[DegreeX] REAL,[DegreeY] REAL,[OffsetX] REAL,[OffsetY] REAL,[OffsetZ] REAL," +
                    "[OrderNumber] INTEGER,[VibrationalState] INTEGER,[DataType] INTEGER," +
                    "[Code] REAL,[RepeatintoNumber] INTEGER,[Lon] REAL,[Lat] REAL," +
                    "[RepeatintoCurrent] REAL,[RepeatintoDepth] REAL,[RepeatintoTimes] INTEGER," +
                    "[down_begin_time] REAL,[down_end_time] REAL,[up_begin_time] REAL,[up_end_time] REAL," +
                    "[down_current] REAL,[up_current] REAL,[uptomax_current] REAL);";

    /**
     * Keyed by (UUID, TerminalId, MachineId), so one pile UUID can hold one result per terminal
     * and machine pair; as in SiteModel, the key columns accept NULL.
     */
    private static final String CREATE_RESULT_TABLE =
            "CREATE TABLE IF NOT EXISTS [ResultModel] ([PileNo] TEXT," +
                    "[SinksTime] INTEGER,[SinkeTime] INTEGER,[LiftsTime] INTEGER,[LifteTime] INTEGER," +
                    "[SinkaTime] INTEGER,[LiftaTime] INTEGER,[TimesTamp] INTEGER,[Avliftspd] REAL," +
                    "[HoldingI] REAL,[PileDepth] REAL,[PerfusionV] REAL,[Remarks] TEXT," +
                    "[Actualloc] TEXT,[Verticality] REAL,[Material] TEXT,[Status] TEXT," +
                    "[PileDiameter] INTEGER,[HolePeople] TEXT,[HolePhone] TEXT,[PilePeople] TEXT," +
                    "[PilePhone] TEXT,[DesignH] REAL,[TopHeight] REAL,[DesignL] REAL," +
                    "[DpLength] REAL,[CpLength] REAL,[CooileTop] REAL,[dkname] TEXT," +
                    "[MileValue] REAL,[UUID] TEXT,[IsUpload] INTEGER,[SiteIntervalId] TEXT," +
                    "[Conclusion] TEXT,[SinkAvgCurrent] REAL,[PileDepthCount] INTEGER,[CurrentCount] INTEGER," +
                    "[GeoCondition] TEXT,[Vendors] TEXT,[DllVer] TEXT,[DrillDiameter] INTEGER," +
                    "[TerminalId] TEXT,[MachineId] TEXT,[Type] INTEGER,[HoleDeviationX] INTEGER," +
                    "[HoleDeviationY] INTEGER,[OldUUID] TEXT,[Row] INTEGER,[Sequence] INTEGER,[Designloc] TEXT," +
                    "[LonAndlat] TEXT,[Loadcount] INTEGER,[ResinkCount] INTEGER," +
                    "[ResinkAvgdepth] REAL,[AvgLeaveviBrationtime] INTEGER,[ResinkAvgtime] INTEGER,PRIMARY KEY(UUID,TerminalId,MachineId))";

    private static final String CREATE_TERMINAL_TABLE =
            "CREATE TABLE IF NOT EXISTS [DeviceInfoModel] ([TerminalId] TEXT PRIMARY KEY NOT NULL,"
                    + "[Vendor] INTEGER,[TerminalCode] TEXT);";

    private static final String CREATE_MACHINE_TABLE =
            "CREATE TABLE IF NOT EXISTS [PipeMachine] ([MachineId] TEXT PRIMARY KEY NOT NULL,"
                    + "[MachineCode] TEXT,[MachineType] INTEGER,"
                    + "[MachineManufacturer] TEXT,[MachineDate] TEXT,[MachineModel] TEXT,"
                    + "[PipeDiameter] REAL,[ContactPerson] TEXT,[ContactPhone] TEXT,[CalibrationDate] TEXT,"
                    + "[CheckReport] TEXT,"
                    + "[CheckCycle] INTEGER,[PumpModel] TEXT,[PumpVendor] TEXT,[PumpNumber] TEXT,"
                    + "[DrillPower] INTEGER,[HoldingConi] REAL,[CavliftSpd] REAL,[TrsyRept] TEXT,[Type] INTEGER,[NextCalibrationDate] TEXT);";

    /**
     * A plain INSERT of SiteIntervalId 'Default', which is PilingZoneModel's primary key, so a
     * second run on the same database fails with a constraint error; omitted columns stay NULL.
     */
    private static final String CREATE_DEFAULT_PILINGZONE =
            "INSERT INTO [PilingZoneModel](SiteIntervalId,Type,PilingZoneName,PileType) VALUES ('Default',0,'点库',0)";

    public BaseDbComponent(String key, String path, String file) {
        super(key, path, file);
    }

    @Override
    public void createBaseTable() {
        // No table declares a foreign key, so the table statements can run in any order among
        // themselves.
        execSQL(CREATE_USER_TABLE);
        execSQL(CREATE_SYS_TABLE);
        execSQL(CREATE_SITE_TABLE);
        execSQL(CREATE_PILINGZONE_TABLE);
        execSQL(CREATE_PILE_TABLE);
        execSQL(CREATE_PILING_TABLE);
        execSQL(CREATE_RESULT_TABLE);
        execSQL(CREATE_TERMINAL_TABLE);
        execSQL(CREATE_MACHINE_TABLE);
        // Must follow CREATE_PILING_TABLE, since the index needs PilingProcessModel to exist on a
        // new database.
        execSQL(createIndexSql);
    }

    /**
     * An instance field, so Java assigns it only after DbComponent's constructor returns; until
     * then it is null.
     */
    String createIndexSql  = "CREATE INDEX IF NOT EXISTS idx_uuid ON PilingProcessModel(UUID);";

    // Method to check if a column exists in a table
    private static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        // Stays false unless the query finds a row; a caught exception also leaves it false, so a
        // failed query reads as a missing column.
        boolean result = false;
        Cursor cursor = null;
        try {
            // Query to check the table schema
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            System.out.print("checkColumnExists..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
