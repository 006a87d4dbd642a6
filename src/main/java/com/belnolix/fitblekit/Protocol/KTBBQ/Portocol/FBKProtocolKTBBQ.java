/*
 * Drives the barbecue thermometer protocol. API commands come in through receiveApiCmd, device
 * notifications go to the analytical parser, and parsed results go back out through the base
 * callback. MAC, version and OTA requests are written at once, while every other command is
 * wrapped in a mark and queued so that only one is in flight. The in-flight mark lives in
 * bufferData, and a 500 ms timer resends it until a reply or the resend limit clears its data. A
 * device reply and a timeout failure both end in sendCommandResult, which frees the slot and sends
 * the next queued mark before reporting the result.
 */
package com.belnolix.fitblekit.Protocol.KTBBQ.Portocol;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.KTBBQ.Analytical.FBKKTBBQAnalyCallBack;
import com.belnolix.fitblekit.Protocol.KTBBQ.Analytical.FBKKTBBQAnalytical;
import com.belnolix.fitblekit.Protocol.KTBBQ.Analytical.FBKKTBBQResultEnum;
import com.belnolix.fitblekit.Protocol.KTBBQ.Command.FBKKTBBQCmd;
import com.belnolix.fitblekit.Protocol.KTBBQ.Command.FBKKTBBQCmdEnum;
import com.belnolix.fitblekit.Protocol.KTBBQ.Parameter.FBKKTBBQCmdMark;
import com.belnolix.fitblekit.Protocol.KTBBQ.Parameter.FBKKTBBQCmdValue;
import com.belnolix.fitblekit.Protocol.KTBBQ.Parameter.FBKKTBBQResultValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FBKProtocolKTBBQ extends FBKProtocolBase
{
    private static final String TAG = FBKProtocolKTBBQ.class.getSimpleName();


    /**
     * Builds the byte frames for each command; m_analytical parses incoming data and reports
     * through m_KTBBQAnalyCallBack.
     */
    private FBKKTBBQCmd m_commandList;
    private FBKKTBBQAnalytical m_analytical;
    private Timer timeOutTimer;

    /**
     * Commands waiting behind the in-flight one, first in first out; index 0 is taken next.
     */
    private List<FBKKTBBQCmdMark> cmdQueueArray = new ArrayList<>();
    /**
     * The command currently awaiting a reply. The slot is idle whenever its cmdData is null, which
     * is true of this empty starting mark.
     */
    private FBKKTBBQCmdMark bufferData = new FBKKTBBQCmdMark();
    /**
     * The mark written last; sendCommand compares it by reference with bufferData to tell a resend
     * from a first send.
     */
    private FBKKTBBQCmdMark againData = new FBKKTBBQCmdMark();
    /**
     * Resends made so far for the current mark; reset to 0 whenever a new mark takes the slot.
     */
    private int cmdSendNumber = 0;
    /**
     * Resends allowed after the first write. With 3, a command is written 4 times, 500 ms apart,
     * and fails on the tick after the last write. It is static and not final, so a change applies
     * to every instance.
     */
    public static int COMMAND_REPEST_NUMBER = 3;



    public FBKProtocolKTBBQ(FBKProtocolBaseCallBack pCallBack)
    {
        m_protocolBaseCallBack=pCallBack;

        m_commandList = new FBKKTBBQCmd();

        m_analytical = new FBKKTBBQAnalytical(m_KTBBQAnalyCallBack);

        // The timer runs from construction, so resends need no separate start call. A tick with
        // nothing in flight stops it until the next write.
        startTimer();
    }

    /**
     * 开启定时
     */
    private void startTimer(){
        // Each call replaces the running timer, so the 500 ms wait restarts from the latest write
        // rather than running on a fixed beat.
        if(timeOutTimer != null){
            timeOutTimer.cancel();
        }
        timeOutTimer = new Timer();

        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // Only a command still awaiting its answer is resent; sendCommandResult clears its
                // data. The timer, a device reply and an API call share the queue, so each holds
                // the protocol while it changes it.
                synchronized (FBKProtocolKTBBQ.this)
                {
                    if (bufferData.getCmdData() != null)
                    {
                        sendCommand(bufferData);
                    }
                    else
                    {
                        timeOutTimer.cancel();
                    }
                }
            }
        };

        // First tick 500 ms after scheduling, then every 500 ms until cancelled.
        timeOutTimer.schedule(timerTask, 500,500);
    }

    /**
     * 插入队列
     * @param data 插入的数据
     */
    private synchronized void insertQueueData(FBKKTBBQCmdMark data)
    {
        cmdQueueArray.add(data);

        // Trying the slot right after appending means an idle protocol sends the new command at
        // once, while a busy one leaves it queued.
        setBufferData();
    }

    /**
     * 设置buffer数据
     */
    private synchronized void setBufferData()
    {
        // Advances only when the slot is idle and something is waiting; otherwise it does nothing,
        // so calling it while busy is harmless.
        if (bufferData.getCmdData()==null&&cmdQueueArray.size()>0)
        {
            cmdSendNumber=0;
            bufferData = cmdQueueArray.get(0);
            cmdQueueArray.remove(0);

            sendCommand(bufferData);
        }
    }

    /**
     * 发送命令
     * @param pCommand 发送的数据
     */
    private synchronized void sendCommand(FBKKTBBQCmdMark pCommand)
    {
        // A fresh mark differs from againData, so its first write uses up no resend. On a timer
        // tick they are the same object and cmdSendNumber counts up 0→1→2→3 across three resends;
        // on the next tick it is already at 3, so failure is reported instead of a write.
        if (againData==bufferData)
        {
            if (cmdSendNumber>=COMMAND_REPEST_NUMBER)
            {
                // Failure result: value and alarm number are -1 and status is false. It is tagged
                // with the mark's channel and result kind so the listener can match it to the
                // request.
                FBKKTBBQResultValue result = new FBKKTBBQResultValue();
                result.setChannelId(bufferData.getChannelId());
                result.setValue(-1);
                result.setResultNo(bufferData.getResultNo());
                result.setAlarmNo(-1);
                result.setStatus(false);
                sendCommandResult(result);

                // Returns without restarting the timer; sendCommandResult has cancelled it and may
                // already have sent the next mark.
                return;
            }
            else
            {
                cmdSendNumber++;
            }
        }

        againData = bufferData;

        // A mark without data writes nothing and leaves the slot idle, and the next tick then
        // stops the timer.
        if (pCommand.getCmdData()!=null)
        {
            m_protocolBaseCallBack.writeBleData(pCommand.getCmdData(), this);
        }

        // Restarting here gives every write, first or resend, a full 500 ms before the next tick.
        startTimer();
    }

    /**
     * 发送命令的结果
     * @param result 结果
     */
    private synchronized void sendCommandResult(FBKKTBBQResultValue result)
    {
        // Stops resends of the finished command; setBufferData below starts a new timer if it
        // sends another one.
        if (timeOutTimer!=null)
        {
            timeOutTimer.cancel();
        }

        // Clearing the data frees the slot and stops the timer resending it. It must come before
        // setBufferData, which only advances when the data is null.
        bufferData.setCmdData(null);
        setBufferData();


        // This is reported after the slot moves on, so the next command is already written when
        // the listener hears this result. resultNo must be set, because ordinal() is called on it.
        m_protocolBaseCallBack.analyticalBleData(result, result.getResultNo().ordinal(), this);
    }

    /**
     * Routes parsed notifications. MAC, version and live readings pass straight to the listener
     * and leave the queue alone. Any other kind is taken as the answer to the in-flight command
     * and must be a FBKKTBBQResultValue.
     */
    private FBKKTBBQAnalyCallBack m_KTBBQAnalyCallBack = new FBKKTBBQAnalyCallBack() {
        @Override
        public void KTBBQAnalyticalData(Object object, FBKKTBBQResultEnum bbqResultEnum, FBKKTBBQAnalytical bbqAnalytical)
        {
            if (bbqResultEnum==FBKKTBBQResultEnum.BBQDeviceMac)
            {
                m_protocolBaseCallBack.analyticalBleData(object, bbqResultEnum.ordinal(), FBKProtocolKTBBQ.this);
            }
            else if (bbqResultEnum==FBKKTBBQResultEnum.BBQDeviceVersion)
            {
                m_protocolBaseCallBack.analyticalBleData(object, bbqResultEnum.ordinal(), FBKProtocolKTBBQ.this);

            }
            else if (bbqResultEnum==FBKKTBBQResultEnum.BBQRealData)
            {
                m_protocolBaseCallBack.analyticalBleData(object, bbqResultEnum.ordinal(), FBKProtocolKTBBQ.this);
            }
            else
            {
                // Completes whichever command is in flight; the reply's kind is not checked
                // against bufferData's resultNo.
                FBKKTBBQResultValue result = (FBKKTBBQResultValue)object;
                sendCommandResult(result);
            }

        }
    };

    @Override
    public void receiveBleData(BluetoothGattCharacteristic pdata)
    {
        super.receiveBleData(pdata);

        m_analytical.receiveBleData(pdata);
    }

    @Override
    public void receiveApiCmd(int pCommand, Object pData)
    {
        super.receiveApiCmd(pCommand, pData);
        // pCommand is an ordinal of FBKKTBBQCmdEnum; a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        FBKKTBBQCmdEnum cmdNo = FBKKTBBQCmdEnum.values()[pCommand];

        FBKKTBBQCmdMark temData = new FBKKTBBQCmdMark();


        if (cmdNo==FBKKTBBQCmdEnum.GetMacAddress)
        {
            //获取MAC地址 value:null

            byte[] cmdData = m_commandList.getMacAddress();
            // These three requests go straight to the write characteristic and skip the queue.
            // They neither wait for nor hold up queued commands, and they get no resend or timeout
            // result.
            m_protocolBaseCallBack.writeCmdData(cmdData, FBKBleUuids.UUID_COMMON_WRITE0A, this);
            return;
        }
        else if (cmdNo==FBKKTBBQCmdEnum.GetVersion)
        {
            //获取版本 value:null

            byte[] cmdData = m_commandList.getDeviceVersion();
            m_protocolBaseCallBack.writeCmdData(cmdData, FBKBleUuids.UUID_COMMON_WRITE0A, this);
            return;
        }
        else if (cmdNo==FBKKTBBQCmdEnum.EnterOTAMode)
        {
            byte[] cmdData = m_commandList.enterOTAMode();
            m_protocolBaseCallBack.writeCmdData(cmdData, FBKBleUuids.UUID_COMMON_WRITE0A, this);
            return;
        }
        else if (cmdNo==FBKKTBBQCmdEnum.SetBBQTemperature)
        {
            //设置温度 value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            // Queued commands expect pData to be a FBKKTBBQCmdValue. Each branch sets the frame,
            // the channel and the result kind that a reply or failure report will carry.
            temData.setCmdData(m_commandList.setBBQTemperature(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQTemAck);
        }
        else if (cmdNo==FBKKTBBQCmdEnum.SetBBQTime)
        {
            //设置时间 value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            temData.setCmdData(m_commandList.setBBQTime(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQTimeAck);
        }
        else if (cmdNo==FBKKTBBQCmdEnum.SetBBQUnits)
        {
            //设置单位 value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            temData.setCmdData(m_commandList.setBBQUnit(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQUnitAck);
        }
        else if (cmdNo==FBKKTBBQCmdEnum.GetBBQUnits)
        {
            //获取单位 value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            temData.setCmdData(m_commandList.getBBQUnit(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQGetUnit);
        }
        else if (cmdNo==FBKKTBBQCmdEnum.GetBBQTemperature)
        {
            //获取温度 value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            temData.setCmdData(m_commandList.getBBQTempurature(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQGetTem);
        }
        else if (cmdNo==FBKKTBBQCmdEnum.DeleteTemperature)
        {
            //删除温度value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            temData.setCmdData(m_commandList.deleteBBQTempurature(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQDeleteTem);
        }
        else if (cmdNo==FBKKTBBQCmdEnum.ReadyAlarm)
        {
            //准备警报 value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            temData.setCmdData(m_commandList.readyAlarm(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQReadyAlarm);
        }
        else if (cmdNo==FBKKTBBQCmdEnum.SetAlarmTime)
        {
            //设置警报 value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            temData.setCmdData(m_commandList.setAlarmTime(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQSetAlarm);
        }
        else if (cmdNo==FBKKTBBQCmdEnum.DeleteAlarmTime)
        {
            //删除警报 value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            temData.setCmdData(m_commandList.setAlarmTime(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQDeleteAlarm);
        }
        else if (cmdNo==FBKKTBBQCmdEnum.GetAlarmTime)
        {
            //获取警报 value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            temData.setCmdData(m_commandList.getAlarmTime(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQGetAlarm);
        }
        else if (cmdNo==FBKKTBBQCmdEnum.GetChannelTime)
        {
            //获取通道时间 value: FBKKTBBQCmdValue

            FBKKTBBQCmdValue cmdData = (FBKKTBBQCmdValue)pData;
            temData.setCmdData(m_commandList.getChannelTime(cmdData));
            temData.setChannelId(cmdData.getChannelId());
            temData.setResultNo(FBKKTBBQResultEnum.BBQGetChannelTime);
        }

        // Every path that reaches here queues temData. That includes a command with no branch,
        // whose mark has neither data nor a result kind.
        insertQueueData(temData);
    }

    @Override
    public void bleErrorReconnect()
    {
        // Only the base handling runs; the private queue, in-flight mark and timer are kept as
        // they are across a reconnect.
        super.bleErrorReconnect();

    }
}
