package com.tencent.qnet.profile;
// SKELETON: replaced by the real class
import com.tencent.qnet.net.NetProfile;
import java.util.ArrayList;
import java.util.List;
public class ProposalManager {
    public static ProposalManager GetInstance() { return new ProposalManager(); }
    public List<NetProfile> GetProposal() { return new ArrayList<>(); }
    public void EditProposal(NetProfile profile, boolean isNew, boolean save) { }
    public boolean IsProposalLoaded() { return false; }
    public void LoadLocalProposal() { }
    public void SetProposalUser(String user) { }
    public void DownLoadMyProposals() { }
    public void Clear() { }
}
