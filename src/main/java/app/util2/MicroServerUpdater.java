package app.util2;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioCallLog;
import com.syvivel.api.ZenlavioCallSoundRecord;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioMessageDisturbing;
import com.syvivel.db.DBProvider;
import com.syvivel.greendao.entity.SettingDataImplDao;
import com.syvivel.greendao.entity.ZenlavioGroupContactDao;
import com.syvivel.greendao.entity.ZenlavioLocalContactDao;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.ui.maincall.DialerRule;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import app.database.LegacyDataMigrator;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.PreferencesData;
import app.settings.SettingEntry;
import app.settings.UserData;

public class MicroServerUpdater {

    /**
     * Nothing is done when udn lacks '@'. For example, udn "1234@host" gives number "1234",
     * domainName "host" and newNumber "1234@host". oldNumber stays "1234" unless the businessId
     * rule below prefixes it.
     */
    public static void migrateUdn(String udn, String businessId, int uidType) {
        int dial = udn.indexOf("@");
        if (dial == -1) {
            LogUtil2.info("UpdateMicroServerUtil", "udn not contain @");
            return;
        } else {
            String number = udn.substring(0, dial);
            String newNumber = udn;
            String domainName = udn.substring(dial + 1);
            String oldNumber = number;
            // When businessId is non-empty, uidType is 1 or 3, number has
            // DialerRule.DMR_NUMBER_LENGTH and businessId has DialerRule.HOME_ID_LENGTH, old rows
            // are keyed by businessId followed by number. That concatenation is then what gets
            // searched for and replaced.
            if (!TextUtils.isEmpty(businessId) && (uidType == 1 || uidType == 3)) {
                if (number.length() == DialerRule.DMR_NUMBER_LENGTH && businessId.length() == DialerRule.HOME_ID_LENGTH) {
                    oldNumber = businessId + number;
                }
            }
            LogUtil2.debug("UpdateMicroServerUtil", "old number:" + oldNumber + "--> new number:" + newNumber);
            // The flag name includes the full new identifier, so a different number or domain
            // migrates again, while a repeat call for the same identifier returns here.
            boolean hasUpdate = PreferencesData.getInstance().getBooleanWithDefault("MicroServerUpdateUdn" + newNumber, false);
            if (hasUpdate) {
                LogUtil2.info("UpdateMicroServerUtil", "already update:" + number);
                return;
            }
            try {
                Application application = PnasApplicationUtil.getInstance().getApplication();
                // Settings rows matching oldNumber are loaded, given the new identifier in memory
                // and then written back in one transaction.
                QueryBuilder<SettingEntry> queryBuilder = GreenDaoDatabaseUtil
                        .getInstance()
                        .getDaoSession()
                        .getSettingDataDao()
                        .queryBuilder();
                // 修改用户数据
                List<SettingEntry> settingDataImpls = (List<SettingEntry>) (List) queryBuilder
                        .where(SettingDataImplDao.Properties.Udn.like(oldNumber)).list();
                for (SettingEntry settingDataImpl : (List<SettingEntry>) (List) settingDataImpls) {
                    settingDataImpl.setUdn(newNumber);
                }
                GreenDaoDatabaseUtil.getInstance().getDaoSession().getSettingDataDao().updateInTx((Iterable<SettingEntry>) (Iterable) settingDataImpls);

                // 更新通话记录
                ContentValues calllog = new ContentValues();
                calllog.put("username", newNumber);
                // Renaming first means the following query by newNumber picks up both the rows
                // just renamed and any already stored under the new identifier.
                application.getContentResolver().update(ZenlavioManager.CALLLOG_URI, calllog, "username=? ", new String[]{oldNumber});
                // The sort argument carries a GROUP BY clause. Each update afterwards targets
                // every row with that number, so a number seen twice only repeats the same
                // rewrite.
                Cursor call = application.getContentResolver().query(ZenlavioManager.CALLLOG_URI, DBProvider.CALLLOG_COLUMNS, "username=?", new String[]{newNumber}, "GROUP BY number");
                if (call != null) {
                    try {
                        if (call.getCount() > 0) {
                            call.moveToFirst();
                            do {
                                ZenlavioCallLog callLog = new ZenlavioCallLog(call);
                                String gNumber = toDomainNumber(callLog.getNumber(), domainName);
                                if (gNumber != null) {
                                    ContentValues values = new ContentValues();
                                    values.put("number", gNumber);
                                    application.getContentResolver().update(ZenlavioManager.CALLLOG_URI, values, "username=? AND number=?", new String[]{newNumber, callLog.getNumber()});
                                }

                            } while (call.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        call.close();
                    }
                }

                // 更新语音和录音
                ContentValues soundRecord = new ContentValues();
                soundRecord.put("username", newNumber);
                application.getContentResolver().update(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI, soundRecord, "username=? ", new String[]{oldNumber});

                Cursor soundCursor = application.getContentResolver().query(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI, DBProvider.CALL_SOUND_RECORD_COLUMNS, "username=?", new String[]{newNumber}, "GROUP BY number, callnumber");
                if (soundCursor != null) {
                    try {
                        if (soundCursor.getCount() > 0) {
                            soundCursor.moveToFirst();
                            do {
                                ZenlavioCallSoundRecord zenlavioCallSoundRecord = new ZenlavioCallSoundRecord(soundCursor);
                                String gNumber = toDomainNumber(zenlavioCallSoundRecord.getNumber(), domainName);
                                // Both columns are converted separately. The WHERE clause uses the
                                // original pair, so only rows with exactly that combination
                                // change.
                                String gCallNumber = toDomainNumber(zenlavioCallSoundRecord.getCallnumber(), domainName);
                                ContentValues values = new ContentValues();
                                if (gNumber != null) {
                                    values.put("number", gNumber);
                                }
                                if (gCallNumber != null) {
                                    values.put("callnumber", gCallNumber);
                                }
                                // If neither value converts, values is empty and the update is
                                // still issued.
                                application.getContentResolver().update(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI, values, "username=? AND number=? AND callnumber=?", new String[]{newNumber, zenlavioCallSoundRecord.getNumber(), zenlavioCallSoundRecord.getCallnumber()});
                            } while (soundCursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        soundCursor.close();
                    }
                }

                // 更新会话
                ContentValues values = new ContentValues();
                values.put("account_user_name", newNumber);
                application.getContentResolver().update(ZenlavioConversation.CONVERSATION_URI, values, "account_user_name=? ", new String[]{oldNumber});

                // Conversations, messages and disturbing entries are updated row by row through an
                // id-based URI, because each row can hold several peer fields that convert
                // independently.
                Cursor conversationCursor = application.getContentResolver().query(ZenlavioConversation.CONVERSATION_URI, DBProvider.CONVERSATION_COLUMNS, "account_user_name=?", new String[]{newNumber}, null);
                if (conversationCursor != null) {
                    try {
                        if (conversationCursor.getCount() > 0) {
                            conversationCursor.moveToFirst();
                            do {
                                ZenlavioConversation conversation = new ZenlavioConversation(conversationCursor);
                                ContentValues contentValues = new ContentValues();
                                putDomainNumber(contentValues, "conversation_from", conversation.getRecipientFrom(), domainName);
                                putDomainNumber(contentValues, "message_send_udn", conversation.getSendUdn(), domainName);
                                application.getContentResolver().update(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversation.getId()), contentValues, null, null);
                            } while (conversationCursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        conversationCursor.close();
                    }
                }

                // 更新消息
                ContentValues values1 = new ContentValues();
                // Messages are keyed by the account column rather than account_user_name.
                values1.put("account", newNumber);
                application.getContentResolver().update(ZenlavioMessage.MESSAGE_URI, values1, "account=? ", new String[]{oldNumber});

                Cursor messageCursor = application.getContentResolver().query(ZenlavioMessage.MESSAGE_URI, DBProvider.MESSAGE_COLUMNS, "account=?", new String[]{newNumber}, null);
                if (messageCursor != null) {
                    try {
                        if (messageCursor.getCount() > 0) {
                            messageCursor.moveToFirst();
                            do {
                                ZenlavioMessage message = new ZenlavioMessage(messageCursor);
                                ContentValues contentValues = new ContentValues();
                                putDomainNumber(contentValues, "sender", message.getFrom(), domainName);
                                putDomainNumber(contentValues, "receiver", message.getTo(), domainName);
                                putDomainNumber(contentValues, "message_send_udn", message.getMessageSendUdn(), domainName);
                                application.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, message.getId()), contentValues, null, null);
                            } while (messageCursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        messageCursor.close();
                    }
                }


                // 更新消息

                ContentValues values2 = new ContentValues();
                values2.put("account_user_name", newNumber);
                application.getContentResolver().update(ZenlavioMessageDisturbing.MESSAGE_DISTURBING_URI, values2, "account_user_name=? ", new String[]{oldNumber});
                Cursor disturbingCursor = application.getContentResolver().query(ZenlavioMessageDisturbing.MESSAGE_DISTURBING_URI, DBProvider.MESSAGE_DISTURBING_COLUMNS, "account_user_name=?", new String[]{newNumber}, null);
                if (disturbingCursor != null) {
                    try {
                        if (disturbingCursor.getCount() > 0) {
                            disturbingCursor.moveToFirst();
                            do {
                                ZenlavioMessageDisturbing disturbing = new ZenlavioMessageDisturbing(disturbingCursor);
                                ContentValues contentValues = new ContentValues();
                                putDomainNumber(contentValues, "message_from", disturbing.getRecipientFrom(), domainName);
                                application.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessageDisturbing.MESSAGE_DISTURBING_ID_URI_BASE, disturbing.getId()), contentValues, null, null);

                            } while (disturbingCursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        disturbingCursor.close();
                    }
                }

                // The legacy database is imported using oldNumber and domainName, and its file is
                // deleted afterwards. As a result, the import runs at most once, and later calls
                // no longer find the file.
                File oldDbFile = application.getDatabasePath(LegacyDataMigrator.DATABASE_NAME);
                if (oldDbFile.exists()) {
                    LogUtil2.debug("UpdateMicroServerUtil", " oldDbFile.exists()");
                    LegacyDataMigrator.migrateNormalDatabase(application, oldNumber, domainName);
                    FileUtil2.delete(oldDbFile);
                }

                // This flag has no number in its name. The contact tables are therefore cleared
                // only on the first migration, whichever identifier triggered it.
                boolean hasContactUpdate = PreferencesData.getInstance().getBooleanWithDefault("MicroServerUpdateContact", false);
                if (!hasContactUpdate) {
                    LogUtil2.info("UpdateMicroServerUtil", "contact update start" + number);

                    // For local contacts and then group contacts, the version key is set to -1 and
                    // the matching table is emptied.
                    UserData.putInt("Key_AllContactVersion", -1);
                    ZenlavioLocalContactDao zenlavioLocalContactDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioLocalContactDao();
                    zenlavioLocalContactDao.deleteAll();
                    UserData.putInt("Key_GroupDataVersion", -1);
                    ZenlavioGroupContactDao zenlavioGroupContactDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioGroupContactDao();
                    zenlavioGroupContactDao.deleteAll();
                    PreferencesData.getInstance().setBoolean("MicroServerUpdateContact", true);
                    LogUtil2.info("UpdateMicroServerUtil", "contact update success:" + number);
                } else {
                    LogUtil2.info("UpdateMicroServerUtil", "contact already update");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The done flag is set after the try block whether or not that block completed, so
            // this identifier is not processed again on a later call.
            PreferencesData.getInstance().setBoolean("MicroServerUpdateUdn" + newNumber, true);
            LogUtil2.info("UpdateMicroServerUtil", "update success:" + number);
        }

    }


    /**
     * Converts a stored number to the "local@domain" form. A digit-only string of length
     * HOME_ID_LENGTH + DMR_NUMBER_LENGTH loses its first HOME_ID_LENGTH digits, while other
     * digit-only strings keep all their digits, so "1234" with domain "host" becomes "1234@host".
     * Strings that already contain '@', and the literal "SELF", come back unchanged. Null, empty
     * and any other strings give null.
     */
    public static String toDomainNumber(String number, String domain) {
        if (!TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number)) {
            String localNumber = number;
            if (number.length() == DialerRule.DMR_NUMBER_LENGTH + DialerRule.HOME_ID_LENGTH) {
                localNumber = number.substring(DialerRule.HOME_ID_LENGTH);
            }
            return localNumber + "@" + domain;
        } else if (!TextUtils.isEmpty(number) && (number.contains("@") || number.equals("SELF"))) {
            return number;
        }
        return null;

    }

    public static void putDomainNumber(ContentValues contentValues, String key, String number, String domain) {
        String newNumber = MicroServerUpdater.toDomainNumber(number, domain);
        if (newNumber != null) {
            contentValues.put(key, newNumber);
        }
    }
}
